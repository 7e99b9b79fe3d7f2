/*
 * Checks the pieces behind the welcome screen without launching it. These are the composite
 * consent reader's fallback to cached consent, the consent cache itself, the subscription id read
 * from remote config, and the transition rules of the view model's Ui state. Readers run on
 * Schedulers.trampoline, so RxJava test observers see results synchronously on the test thread.
 */
package com.pelvidor.welcome

import android.view.View
import com.f2prateek.rx.preferences2.RxSharedPreferences
import com.pelvidor.domain.PreferencesSimpleLocalStorage
import com.pelvidor.remoteconfig.FirebaseRemoteConfigRepository
import com.pelvidor.remoteconfig.remoteConfigDefaults
import com.pelvidor.sourcepoint.consent.SourcePointConsentCache
import com.pelvidor.sourcepoint.data.CompositeSourcepointReader
import com.pelvidor.sourcepoint.domain.SourcepointReader
import com.pelvidor.sourcepoint.domain.SourcepointResult
import com.pelvidor.sourcepoint.model.ConsentData
import com.pelvidor.sourcepoint.model.Vendor
import com.pelvidor.welcome.mvi.WelcomeViewModel
import com.pelvidor.welcome.purchases.data.RemoteConfigSubscriptionReader
import com.google.firebase.FirebaseApp
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.Start
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class WelcomeRulesTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The cache sits on its real shared preferences name. Each test still starts with an empty
     * cache because Robolectric gives every test a fresh application.
     */
    private val cache = SourcePointConsentCache(
        RxSharedPreferences.create(context.getSharedPreferences(SourcePointConsentCache.SHARED_PREFERENCES_NAME, 0)))
    private val storage = PreferencesSimpleLocalStorage(context, "sourcepoint", Schedulers.trampoline())

    /**
     * The network reader replays the given Observable and ignores asPrivacyManager, so each call
     * simulates one consent service answer against the same storage and cache.
     */
    private fun composite(network: Observable<SourcepointResult>) =
        CompositeSourcepointReader(storage, object : SourcepointReader {
            override fun checkConsent(asPrivacyManager: Boolean) = network
        }, cache)

    @Test
    fun consentFallsBackToAnEarlierGrantOnlyWhenThereIsOne() {
        val failure = IOException("consent service down")
        // With no earlier grant, the failure is passed through unchanged.
        composite(Observable.error(failure)).checkConsent(false).test().assertError(failure)

        // Subscribed only so the successful grant is written to the cache.
        composite(Observable.just(SourcepointResult.Granted(listOf("5e7f6927b8e05c1c467daa5d", "other")))).checkConsent(false).test()
        // The same failure now yields an empty Granted, because an earlier grant exists.
        composite(Observable.error(failure)).checkConsent(false).test().assertValue(SourcepointResult.Granted())
        // The first id is read as Vendor.Branch and the other as Vendor.Unknown. Comparing as sets
        // ignores order.
        assertEquals(ConsentData.Available(listOf(Vendor.Branch, Vendor.Unknown)).acceptedVendors.toSet(),
            (cache.read().blockingGet() as ConsentData.Available).acceptedVendors.toSet())
    }

    @Test
    fun theConsentCacheIsPendingUntilWrittenAndClearedByNull() {
        assertEquals(ConsentData.Pending, cache.read().blockingGet())
        // Writing a set of ids makes the cache Available. Writing null resets it to Pending, the
        // same answer an empty cache gives.
        cache.write(setOf("5e7f6927b8e05c1c467daa5d"))
        assertTrue(cache.read().blockingGet().hasAcceptedVendor(Vendor.Branch))
        cache.write(null)
        assertEquals(ConsentData.Pending, cache.read().blockingGet())
    }

    @Test
    fun theSubscriptionIdComesFromTheFetchedConfigAndFailsWithoutIt() {
        // Firebase must be initialised before the repository, which starts from
        // remoteConfigDefaults.
        FirebaseApp.initializeApp(context)
        val repository = FirebaseRemoteConfigRepository().apply { init(remoteConfigDefaults, 0) }
        val reader = RemoteConfigSubscriptionReader(repository, Schedulers.trampoline())
        // With the property cleared there is no fetched config. The reader must then fail with
        // IOException instead of falling back to a default id.
        System.clearProperty("firebase.remoteconfig.file")
        reader.subscriptionId().test().assertError(IOException::class.java)

        // The fetched value is returned unchanged as the subscription id.
        Start.remoteConfig("com.pelvidor.trial.0.weekly")
        reader.subscriptionId().test().assertValue("com.pelvidor.trial.0.weekly")
    }

    @Test
    fun theUiStateKeepsOrResetsWhatEachTransitionSays() {
        val consent = View(context)
        val withConsent = WelcomeViewModel.Ui(loading = true).dialog(consent)
        assertEquals(WelcomeViewModel.Ui(consentContent = consent), withConsent)
        assertEquals(WelcomeViewModel.Ui(loading = true, consentContent = consent), withConsent.loading())
        val error = IllegalStateException()
        assertEquals(WelcomeViewModel.Ui(error = error), withConsent.loading().error(error))
        assertNull(withConsent.error(error).consentContent)
    }
}
