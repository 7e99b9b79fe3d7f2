/*
 * Opens a remote puzzle zip file at a URL as a byte stream.
 */
package com.pelvidor.puzzle.domain

import io.reactivex.Single
import java.io.InputStream
import java.net.URL

interface RemotePuzzleReader {
  fun readPuzzleZipFile(url: URL): Single<InputStream>
}
