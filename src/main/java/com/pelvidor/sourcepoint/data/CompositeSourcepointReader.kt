package com.pelvidor.sourcepoint.data

import com.pelvidor.application.Network
import com.pelvidor.domain.SimpleLocalStorage
import com.pelvidor.sourcepoint.Sourcepoint
import com.pelvidor.sourcepoint.consent.ConsentCacheWriter
import com.pelvidor.sourcepoint.domain.SourcepointReader
import com.pelvidor.sourcepoint.domain.SourcepointResult

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

import javax.inject.Inject

private const val KEY_CONSENT_GRANTED = "consent_granted"

/**
 * Tries to reach Sourcepoint to get consent, if it is granted saves it to local storage and the consent cache.
 * If that fails, it falls back to consent granted earlier in local storage, otherwise it passes the error on.
 */
class CompositeSourcepointReader @Inject constructor(
    @Sourcepoint private val localStorage: SimpleLocalStorage,
    @Network private val networkReader: SourcepointReader,
    private val consentCacheWriter: ConsentCacheWriter
): SourcepointReader {

    override fun checkConsent(asPrivacyManager: Boolean): Observable<SourcepointResult> {
        return networkReader.checkConsent(asPrivacyManager)
            .doOnNext { result ->
                if(result is SourcepointResult.Granted) {
                    // This class sets the flag but never resets it, so one grant keeps the offline
                    // fallback working.
                    localStorage.saveBlocking(KEY_CONSENT_GRANTED, true)
                    // toSet drops duplicate vendor ids before caching.
                    consentCacheWriter.write(result.acceptedVendors.toSet())
                }
            }
            .onErrorResumeNext(Function<Throwable, ObservableSource<out SourcepointResult>> { error ->
                localStorage.loadBoolean(KEY_CONSENT_GRANTED, false)
                    .flatMapObservable { consentGranted ->
                        if(consentGranted) {
                            // The fallback Granted is built without the vendor list, and the
                            // consent cache is not written.
                            Observable.just<SourcepointResult>(SourcepointResult.Granted())
                        } else {
                            // Passes on the original network error rather than a storage error.
                            Observable.error<SourcepointResult>(error)
                        }
                    }
            })
    }
}
