package com.pelvidor.puzzle.data

import com.pelvidor.common.model.Id
import io.reactivex.Completable

/**
 * An empty set removes every downloaded puzzle.
 */
interface PuzzlePurger {
    /**
     * Keeps only the specified puzzles on the device.  Downloaded puzzles not in
     * the passed in collection will be deleted.
     */
    fun deleteIfNotIn(puzzleIds: Set<Id>): Completable
}
