/*
 * Fetches a remote puzzle zip through the file requester and returns its body as a stream. It
 * fails with an IOException on an error status, a non-zip content type or a missing body.
 */
package com.pelvidor.puzzle.domain

import com.pelvidor.common.http.CONTENT_TYPE
import com.pelvidor.common.http.CONTENT_TYPE_ZIP
import com.pelvidor.puzzle.data.RetrofitFileRequester
import io.reactivex.Single
import java.io.IOException
import java.io.InputStream
import java.net.URL
import javax.inject.Inject

class RetrofitRemotePuzzleReader @Inject constructor(
  private val retrofitFileRequester: RetrofitFileRequester
) : RemotePuzzleReader {
  override fun readPuzzleZipFile(url: URL): Single<InputStream> {
    return retrofitFileRequester.request(url.toString())
      .doOnSuccess {
        // Throwing inside doOnSuccess turns the success into an error, so a 404 fails here before
        // the content type is read.
        if (it.code() >= 400) {
          throw IOException("Unsuccessful request: ${it.code()}")
        }
      }
      .doOnSuccess {
        // The header must equal the zip type exactly, and the body is closed before failing.
        if (it.headers()[CONTENT_TYPE] != CONTENT_TYPE_ZIP) {
          it.body()?.close()
          throw IOException("Contents are not a zip file")
        }
      }
      .map { response -> response.body() ?: throw IOException("Null file body") }
      .map { responseBody -> responseBody.source() }
      .map { it.inputStream() }
  }
}
