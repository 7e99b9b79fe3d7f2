/*
 * Extracts every entry of a zip archive into a target folder, creating missing directories and
 * streaming each file's bytes. It aborts with an IOException on the first entry that resolves
 * outside that folder.
 */
package com.pelvidor.common.domain

import java.io.File
import java.io.IOException
import java.util.zip.ZipFile

@Throws(IOException::class)
fun File.unzipTo(folder: File) {
    ZipFile(this).use { zip ->
        zip.entries().asSequence().forEach { entry ->

            // Reject entries whose path would escape the target folder
            if (!File(folder, entry.name).canonicalPath.startsWith(folder.canonicalPath + File.separator)) {
                throw IOException("Zip entry outside of target folder: ${entry.name}")
            }

            if (entry.isDirectory) {
                File(folder, entry.name).let {
                    if (!it.exists()) {
                        it
                    } else null
                }?.mkdirs()
            } else {
                val outputFile = File(folder, entry.name)
                // A file entry may arrive before any directory entry for its parent, so missing
                // parents are created here; an existing output file is overwritten.
                outputFile.parentFile?.let {
                    if (!it.exists()) {
                        it
                    } else null
                }?.mkdirs()

                zip.getInputStream(entry).use { input ->
                    outputFile.outputStream().use { output ->
                        input.copyTo(output)
                    }
                }
            }
        }
    }
}
