/*
 * Sealed download outcome keyed by puzzle id: Success wraps the downloader Result, Failure carries
 * only the id.
 */
package com.pelvidor.puzzle.data

import com.pelvidor.common.model.Id
import com.pelvidor.puzzle.domain.PuzzleDownloader

internal sealed class PuzzleDownloadResponse(open val id: Id) {
    data class Success(override val id: Id, val result: PuzzleDownloader.Result) : PuzzleDownloadResponse(id)
    data class Failure(override val id: Id) : PuzzleDownloadResponse(id)
}
