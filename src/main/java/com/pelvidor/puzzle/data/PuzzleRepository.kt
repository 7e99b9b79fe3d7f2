/*
 * Downloads puzzles by passing the remote reader's zip stream to the local writer, which returns
 * the saved puzzle's URL. It also prunes unwanted local puzzles. The local reader is checked first
 * unless replacement is forced.
 */
package com.pelvidor.puzzle.data

import com.pelvidor.common.model.Id
import com.pelvidor.puzzle.domain.LocalPuzzleReader
import com.pelvidor.puzzle.domain.LocalPuzzleWriter
import com.pelvidor.puzzle.domain.PuzzleDownloader
import com.pelvidor.puzzle.domain.RemotePuzzleReader
import io.reactivex.Completable
import io.reactivex.Single
import timber.log.Timber
import java.net.URL
import javax.inject.Inject

class PuzzleRepository @Inject constructor(
        private val remotePuzzleReader: RemotePuzzleReader,
        private val localPuzzleWriter: LocalPuzzleWriter,
        private val localPuzzleReader: LocalPuzzleReader
) : PuzzleDownloader, PuzzlePurger {

    override fun download(puzzleId: Id, sourceUrl: URL, replace: Boolean): Single<PuzzleDownloader.Result> =
            if (replace) {
                download(sourceUrl, puzzleId)
            } else {
                // An existing local copy yields Result with false and skips the network; only an
                // empty Maybe falls through to the download.
                localPuzzleReader.localUrl(puzzleId)
                        .map { PuzzleDownloader.Result(false, it) }
                        .doOnSuccess { Timber.w("Puzzle $puzzleId already downloaded. Skipping download.") }
                        .switchIfEmpty(download(sourceUrl, puzzleId))
            }

    /**
     * Errors are logged and still propagated; a fresh save yields Result with true.
     */
    private fun download(sourceUrl: URL, puzzleId: Id): Single<PuzzleDownloader.Result> =
            remotePuzzleReader
                    .readPuzzleZipFile(sourceUrl)
                    .flatMap { localPuzzleWriter.save(it, puzzleId) }
                    .doOnError { e -> Timber.w(e, "Error downloading puzzle %s", sourceUrl) }
                    .map { PuzzleDownloader.Result(true, it) }

    /**
     * Set difference: downloaded {a, b, c} minus keep {b, d} deletes a and c; d is ignored since
     * it was never downloaded.
     */
    override fun deleteIfNotIn(puzzleIds: Set<Id>): Completable =
            localPuzzleReader
                    .downloadedPuzzleIds()
                    .flatMapCompletable { alreadyDownloaded ->
                        localPuzzleWriter.deletePuzzles(alreadyDownloaded - puzzleIds)
                    }
}
