/*
 * Implements TimesFileWriter by wrapping blocking file operations in Completables that run on the
 * injected IO scheduler, so no work starts until subscription.
 */
package com.pelvidor.common.domain

import com.pelvidor.common.rx.IoScheduler
import io.reactivex.Completable
import io.reactivex.Scheduler
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class FileRepository @Inject constructor(
        @IoScheduler private val ioScheduler: Scheduler
) : TimesFileWriter {

    /**
     * Creates the destination's missing parent folders, then copies the input and closes both
     * streams, overwriting any existing file.
     */
    override fun save(from: InputStream, to: File) = Completable.fromAction {
        to.parentFile?.let {
            if (!it.exists()) {
                it
            } else null
        }?.mkdirs()

        from.use { input ->
            FileOutputStream(to).use { output ->
                input.copyTo(output)
            }
        }
    }
            .subscribeOn(ioScheduler)

    override fun unzip(file: File, toFolder: File) = Completable.fromAction {
        file.unzipTo(toFolder)
    }
            .subscribeOn(ioScheduler)

    override fun delete(file: File) = Completable.fromAction {
        // The Boolean from deleteRecursively is discarded, so a partial deletion still completes
        // normally.
        file.deleteRecursively()
    }
            .subscribeOn(ioScheduler)
}
