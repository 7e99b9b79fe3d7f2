/*
 * Sealed request outcomes keyed by puzzle id: Valid carries a parsed URL, MalformedUrl the
 * MalformedURLException instead.
 */
package com.pelvidor.puzzle.data

import com.pelvidor.common.model.Id
import java.net.MalformedURLException
import java.net.URL

internal sealed class PuzzleDownloadRequest(open val id: Id) {
    data class Valid(override val id: Id, val url: URL): PuzzleDownloadRequest(id)
    data class MalformedUrl(override val id: Id, val exception: MalformedURLException): PuzzleDownloadRequest(id)
}
