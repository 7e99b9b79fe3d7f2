/*
 * Turns the Sourcepoint GDPR consent library into an RxJava stream. checkConsent picks the
 * library's entry point, and runSourcePoint builds a new library instance for each subscriber,
 * turning its callbacks into SourcepointResult values. Subscribers get Loading first, then Ui
 * events carrying the consent view, then Granted with the accepted vendors and completion, or else
 * an error.
 */
package com.pelvidor.sourcepoint.data.network

import android.content.Context
import com.sourcepoint.gdpr_cmplibrary.GDPRConsentLib
import com.pelvidor.sourcepoint.domain.SourcepointReader
import com.pelvidor.sourcepoint.domain.SourcepointResult
import com.pelvidor.sourcepoint.domain.SourcepointResult.Granted
import com.pelvidor.sourcepoint.domain.SourcepointResult.Loading
import com.pelvidor.sourcepoint.domain.SourcepointResult.Ui
import io.reactivex.Observable
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class NetworkSourcepointReader @Inject constructor(private val context: Context) : SourcepointReader {

    /**
     * Loading is emitted before any library callback. True opens the privacy manager through
     * showPm; false runs the normal message flow.
     */
    override fun checkConsent(asPrivacyManager: Boolean): Observable<SourcepointResult> =
        when {
            asPrivacyManager -> runSourcePoint { it.showPm() }
            else -> runSourcePoint { it.run() }
        }.startWith(Loading)

    private fun runSourcePoint(startAction: (GDPRConsentLib) -> Unit): Observable<SourcepointResult> =
        Observable.create { emitter ->
            GDPRConsentLib.newBuilder(
                259,
                "your-property-name",
                9751,
                "YOUR_PM_ID",
                context
            )
                .setOnConsentUIReady { view -> emitter.onNext(Ui.Ready(view)) }
                .setOnConsentUIFinished { view ->
                    emitter.onNext(Ui.Closed(view))
                }
                .setOnError(emitter::onError)
                .setOnConsentReady { consent ->
                    emitter.onNext(
                        Granted(
                            consent.acceptedVendors
                        )
                    )
                    // Once the stream completes after Granted, the emitter drops any later Ui or
                    // Granted callbacks.
                    emitter.onComplete()
                }
                .setMessageTimeOut(15000)
                .build()
                .run(startAction::invoke)
        }
}
