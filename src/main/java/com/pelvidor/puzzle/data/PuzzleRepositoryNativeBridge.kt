/*
 * Exposes a React Native module named "PuzzleRepository" that can first purge stored puzzles
 * missing from a requested map and then downloads every listed puzzle. The input map's keys are
 * puzzle ids and its values are base URLs. Each entry becomes a download request, and the results
 * are gathered into a map keyed by id that resolves the promise. Failed or malformed entries
 * resolve as null values instead of rejecting. Every subscription is added to one shared
 * CompositeDisposable, which dispose() tears down.
 */
package com.pelvidor.puzzle.data

import com.facebook.react.bridge.BaseJavaModule
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.pelvidor.common.model.Id
import com.pelvidor.common.rn.data.WritableMapFactory
import com.pelvidor.puzzle.domain.PuzzleDownloader
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.toObservable
import timber.log.Timber
import java.net.MalformedURLException
import java.net.URL
import javax.inject.Inject

class PuzzleRepositoryNativeBridge @Inject constructor(
    private val puzzleDownloader: PuzzleDownloader,
    private val puzzlePurger: PuzzlePurger,
    private val writableMapFactory: WritableMapFactory
) : BaseJavaModule() {

    private val disposables = CompositeDisposable()

    override fun getName() = "PuzzleRepository"

    @ReactMethod
    fun downloadPuzzles(puzzles: ReadableMap, cleanup: Boolean, promise: Promise) {
        // Purging finishes before any download starts. Purge errors are logged and completed away,
        // so downloads still run and the promise rejects only on errors not handled per step.
        disposables += Single.just(cleanup)
            .flatMapCompletable { deleteNotInList ->
                if (deleteNotInList) {
                        // Only the keys matter for purging; they form the set of ids to keep.
                        puzzles.toHashMap().keys
                            .mapTo(HashSet(), ::Id)
                            .let { desiredPuzzles ->
                                puzzlePurger.deleteIfNotIn(desiredPuzzles)
                                    .doOnError { Timber.w(it, "Could not delete puzzles %s", desiredPuzzles) }
                                    .onErrorComplete()
                            }
                } else Completable.complete()
            }
            .andThen(
                puzzles.entryIterator.toObservable()
                    .map { it.toPuzzleMetadata() }
                    .doOnNext {
                        if (it is PuzzleDownloadRequest.MalformedUrl) {
                            Timber.w(it.exception, "Malformed URL for puzzle ${it.id}")
                        }
                    }
                    .flatMapSingle { puzzleMetadata ->
                        when (puzzleMetadata) {
                            is PuzzleDownloadRequest.Valid -> {
                                // flatMapSingle runs these downloads concurrently, so completion
                                // order is not input order. associateBy restores lookup by id, and
                                // each error becomes a Failure.
                                puzzleDownloader.download(puzzleMetadata.id, puzzleMetadata.url, false)
                                    .map<PuzzleDownloadResponse> { PuzzleDownloadResponse.Success(puzzleMetadata.id, it) }
                                    .doOnSuccess { Timber.v("Puzzle download completed: %s", it) }
                                    .doOnError { Timber.w("Puzzle download failed: %s (%s)", it.localizedMessage, puzzleMetadata) }
                                    .onErrorReturnItem(PuzzleDownloadResponse.Failure(puzzleMetadata.id))
                            }
                            is PuzzleDownloadRequest.MalformedUrl -> Single.just(PuzzleDownloadResponse.Failure(puzzleMetadata.id))
                        }
                    }
                    .toList()
                    .map { downloads -> downloads.associateBy { it.id } }
            )
            .doOnError { Timber.w(it, "Error downloading puzzles") }
            .subscribe({ promise.resolve(it.toWritableMap(writableMapFactory)) }, { promise.reject(it) })
    }

    @ReactMethod
    fun dispose() {
        disposables.dispose()
    }
}

/**
 * Successes become nested maps with "new" and "localUrl" entries, while failures become explicit
 * nulls. The caller therefore sees every requested id as a key.
 */
private fun Map<Id, PuzzleDownloadResponse>.toWritableMap(writableMapFactory: WritableMapFactory): WritableMap =
    writableMapFactory.invoke().also { writableMap ->
        for ((id, puzzleResp) in this) {
            when (puzzleResp) {
                is PuzzleDownloadResponse.Success -> {
                    writableMap.putMap(id.toString(), puzzleResp.result.toWritableMap(writableMapFactory))
                }
                is PuzzleDownloadResponse.Failure -> {
                    writableMap.putNull(id.toString())
                }
            }
        }
    }

private fun PuzzleDownloader.Result.toWritableMap(writableMapFactory: WritableMapFactory): WritableMap =
    writableMapFactory.invoke().also { writableMap ->
        writableMap.putBoolean("new", newDownload)
        writableMap.putString("localUrl", localUrl.toString())
    }

/**
 * The value's string form is concatenated directly with "app.zip", so a base ending in "/" yields
 * ".../app.zip". A base without the slash joins onto its last path segment, and a value with no
 * protocol fails as MalformedUrl.
 */
internal fun Map.Entry<String, Any>.toPuzzleMetadata(): PuzzleDownloadRequest {
    val id = Id(key)
    return try {
        PuzzleDownloadRequest.Valid(id, URL("${value}app.zip"))
    } catch (e: MalformedURLException) {
        PuzzleDownloadRequest.MalformedUrl(id, e)
    }
}
