/*
 * Keeps downloaded puzzles on disk and reports which are present, running all file work on the
 * injected I/O scheduler. Each puzzle gets its own folder under the base folder's puzzle
 * directory, and a folder counts as downloaded only once it holds index.html. Saving writes a
 * temporary zip, unzips it in place, deletes it, then resolves the local URL.
 */
package com.pelvidor.puzzle.data

import com.pelvidor.common.domain.TimesFileWriter
import com.pelvidor.common.model.Id
import com.pelvidor.common.rx.IoScheduler
import com.pelvidor.puzzle.domain.LocalPuzzleReader
import com.pelvidor.puzzle.domain.LocalPuzzleWriter
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.rxkotlin.toObservable
import timber.log.Timber
import java.io.File
import java.io.InputStream
import java.net.URI
import java.net.URL
import javax.inject.Inject

internal val File.indexHtmlFile: File
    get() = File(this, "index.html")

class LocalPuzzleRepository @Inject constructor(
        @IoScheduler private val ioScheduler: Scheduler,
        private val fileWriter: TimesFileWriter,
        @InternalFilesFolder private val baseFolder: File
) : LocalPuzzleWriter, LocalPuzzleReader {

    // Emits the index.html URL after unzipping into the puzzle folder; if no index.html appears,
    // the empty Maybe becomes a NoSuchElementException error. A failed zip delete is only logged.
    override fun save(inputStream: InputStream, id: Id): Single<URL> =
            Single.just(File(buildPuzzleFolder(id), "temp.zip"))
                    .flatMap { zipFile ->
                        fileWriter.save(inputStream, zipFile)
                                .andThen(fileWriter.unzip(zipFile, zipFile.parentFile!!))
                                .andThen(
                                        fileWriter.delete(zipFile)
                                                .doOnError { e -> Timber.w(e, "Could not delete temporary zip file %s", zipFile.name) }
                                                .onErrorComplete()
                                )
                                .andThen(localUrl(id).toSingle())
                    }
                    .subscribeOn(ioScheduler)

    override fun deletePuzzles(toDelete: Set<Id>): Completable =
            toDelete
                    .toObservable()
                    .flatMapCompletable { fileWriter.delete(buildPuzzleFolder(it)) }
                    .subscribeOn(ioScheduler)

    override fun localUrl(puzzleId: Id): Maybe<URL> =
            Maybe.fromCallable<URL> {
                // Null when index.html is missing, so the Maybe completes empty; otherwise the URL
                // is rebuilt from the path with scheme file and an empty authority.
                buildPuzzleFolder(puzzleId)
                        .indexHtmlFile
                        .takeIf { it.exists() }
                        ?.toURI()
                        ?.let { uri -> URI("file", "", uri.path, "", null).toURL() }
            }.subscribeOn(ioScheduler)

    override fun downloadedPuzzleIds(): Single<Set<Id>> =
            Single.fromCallable<Set<Id>> {
                // listFiles returns null when the folder is absent, giving an empty set;
                // puzzle/abc/index.html yields Id("abc").
                File(baseFolder, "puzzle")
                        .listFiles()
                        ?.filter { it.indexHtmlFile.exists() }
                        ?.map { Id(it.name) }
                        ?.toSet() ?: emptySet()
            }.subscribeOn(ioScheduler)

    private fun buildPuzzleFolder(id: Id): File =
            File(baseFolder, "puzzle/${id.stringValue}")
}
