/*
 * Stores a puzzle's stream under its id, yielding the local URL, and deletes puzzles by id.
 */
package com.pelvidor.puzzle.domain

import com.pelvidor.common.model.Id
import io.reactivex.Completable
import io.reactivex.Single
import java.io.InputStream
import java.net.URL

interface LocalPuzzleWriter {
  fun save(inputStream: InputStream, id: Id): Single<URL>
  fun deletePuzzles(toDelete: Set<Id>): Completable
}
