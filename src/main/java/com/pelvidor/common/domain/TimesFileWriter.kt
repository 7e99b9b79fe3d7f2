/*
 * Contract for saving a stream to a file, unzipping an archive and deleting files, each as a
 * Completable.
 */
package com.pelvidor.common.domain

import io.reactivex.Completable
import java.io.File
import java.io.InputStream

interface TimesFileWriter {

    fun save(from: InputStream, to: File): Completable

    fun unzip(file: File, toFolder: File): Completable

    fun delete(file: File): Completable
}
