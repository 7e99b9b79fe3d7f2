/*
 * Turns a Branch SDK session start into an RxJava Maybe that yields the link's canonical URL. Both
 * public entry points first configure the shared Branch instance for tracking and analytics
 * metadata. They then open a session through the session builder, whose callback drives a Maybe of
 * the referring parameters, and finally map that JSON to a URI. Nothing is emitted when Branch
 * returns no parameters or when the canonical URL is missing or unparseable; Branch errors surface
 * as BranchException.
 */
package com.pelvidor.branch

import android.app.Activity
import android.app.Application
import io.branch.referral.Branch
import io.branch.referral.BranchError
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.MaybeTransformer
import java.net.URI
import javax.inject.Inject
import org.json.JSONObject
import timber.log.Timber

class RxBranch @Inject constructor(
    private val application: Application,
    private val activity: Activity
) {

    fun init(
        uri: URI?,
        privacyOptIn: Boolean,
        analyticsAppId: String?
    ): Maybe<URI> {
        // The session is built only after configuration completes, so tracking and metadata are
        // set before the session starts; a null uri hands null to withData.
        return initForSession(privacyOptIn, analyticsAppId)
            .andThen(createSession { builder -> builder.withData(uri?.toAndroidUri()).init() })
            .compose(readUri())
    }

    fun reInit(
        privacyOptIn: Boolean,
        analyticsAppId: String?
    ): Maybe<URI> {
        return initForSession(privacyOptIn, analyticsAppId)
            .andThen(createSession { builder -> builder.reInit() })
            .compose(readUri())
    }

    private fun initForSession(
        privacyOptIn: Boolean,
        analyticsAppId: String?
    ): Completable {
        // Runs lazily on subscription, so a Maybe that is never subscribed never touches the
        // Branch instance.
        return Completable.fromCallable {
            Branch.getAutoInstance(application).apply {
                disableTracking(!privacyOptIn)
                analyticsAppId?.let {
                    setRequestMetadata("\$google_analytics_client_id", it)
                }
            }
        }
    }

    private fun createSession(
        initialization: (Branch.InitSessionBuilder) -> Unit
    ): Maybe<JSONObject> =
        Maybe
            .create<JSONObject> { emitter ->
                val branchReferralInitListener = Branch.BranchReferralInitListener { referringParams: JSONObject?, error: BranchError? ->
                    when {
                        // Disposed subscribers get nothing; an error wins over params, and null
                        // params with no error complete empty.
                        emitter.isDisposed -> {
                            /* NOP */
                        }
                        error != null && !emitter.isDisposed -> emitter.tryOnError(BranchException(error))
                        referringParams == null && !emitter.isDisposed -> emitter.onComplete()
                        referringParams != null && !emitter.isDisposed -> {
                            emitter.onSuccess(referringParams)
                            emitter.onComplete()
                        }
                    }
                }
                Branch
                    .sessionBuilder(activity)
                    .withCallback(branchReferralInitListener)
                    .apply(initialization)
            }
            .doOnSuccess { Timber.d("Branch returned JSON object: ${it.toString(2)}") }

    @Suppress("CheckResult")
    private fun readUri() = MaybeTransformer<JSONObject, URI> { source ->
        source
            .flatMap { json ->
                Maybe
                    .fromCallable { URI(json.getString("\$canonical_url")) }
                    .doOnError { Timber.w("Branch response did not contain \$canonical_url") }
                    .onErrorComplete()
            }
    }
}
