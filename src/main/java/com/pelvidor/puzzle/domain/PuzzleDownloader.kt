/*
 * Fetches a puzzle from a source URL; the result gives its local URL and says whether it was newly
 * downloaded.
 */
package com.pelvidor.puzzle.domain

import com.pelvidor.common.model.Id
import io.reactivex.Single
import java.net.URL

interface PuzzleDownloader {
  fun download(puzzleId: Id, sourceUrl: URL, replace: Boolean): Single<Result>

  data class Result(
    val newDownload: Boolean,
    val localUrl: URL
  )
}
