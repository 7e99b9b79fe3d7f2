/*
 * Reads local puzzle storage: the local URL of a stored puzzle, and the ids of all downloaded
 * puzzles.
 */
package com.pelvidor.puzzle.domain

import com.pelvidor.common.model.Id
import io.reactivex.Maybe
import io.reactivex.Single
import java.net.URL

interface LocalPuzzleReader {
  fun localUrl(puzzleId: Id): Maybe<URL>
  fun downloadedPuzzleIds(): Single<Set<Id>>
}
