/*
 * Sends screen views and events to a Tealium instance, each enriched with properties read
 * asynchronously from the subscription and user readers. init configures lifecycle tracking and
 * creates the instance under INSTANCE_NAME, while the tealium property is fetched from the
 * provider only on its first use. Every tracking call passes through trackAsync, which waits for
 * readAsyncNativeProperties before sending. When maps are merged with plus, keys from the
 * right-hand map win.
 */
package com.pelvidor.analytics.data

import android.app.Application
import com.tealium.library.Tealium
import com.tealium.lifecycle.LifeCycle
import com.pelvidor.analytics.domain.AnalyticsEvent
import com.pelvidor.analytics.domain.AnalyticsInitializer
import com.pelvidor.analytics.domain.AnalyticsScreen
import com.pelvidor.analytics.domain.AnalyticsTracker
import com.pelvidor.common.domain.UserReader
import com.pelvidor.login.domain.AcsCookie
import com.pelvidor.subscription.domain.SubscriptionType
import com.pelvidor.welcome.purchases.business.SubscriptionReader
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.Singles
import io.reactivex.rxkotlin.plusAssign
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton
import timber.log.Timber

@Singleton
class TealiumAnalytics @Inject constructor(
    private val application: Application,
    private val subscriptionReader: SubscriptionReader,
    private val userReader: UserReader,
    tealiumProvider: Provider<Tealium>
) : AnalyticsInitializer, AnalyticsTracker {

    private val tealium by lazy {
        tealiumProvider.get()
    }

    override fun init() {
        val accountValue = "newsinternational"
        val profileValue = "thetimes.puzzles.android"
        val environmentValue = "prod"
        val config = Tealium.Config.create(application, accountValue, profileValue, environmentValue)
        LifeCycle.setupInstance(INSTANCE_NAME, config, true)
        Tealium.createInstance(INSTANCE_NAME, config)
    }

    override fun trackView(screen: AnalyticsScreen, properties: Map<String, Any?>) {
        // Caller properties override the screen's own properties when keys collide, so passing "a"
        // to 2 over a screen property "a" to 1 sends 2.
        trackView(screen.analyticsName, screen.properties + properties)
    }

    override fun trackEvent(event: AnalyticsEvent, properties: Map<String, Any?>) {
        trackEvent(event.analyticsName, event.properties + properties)
    }

    override fun trackView(screenTitle: String, properties: Map<String, Any?>) {
        // The function reference binds to the lazily created instance, so the first tracking call
        // triggers the provider lookup.
        trackAsync(screenTitle, properties, tealium::trackView)
    }

    override fun trackEvent(eventTitle: String, properties: Map<String, Any?>) {
        trackAsync(eventTitle, properties, tealium::trackEvent)
    }

    override val appId: String get() {
        // Reads the UUID that Tealium persists, and returns a fixed placeholder string when none
        // is stored.
        return tealium.dataSources.persistentDataSources.getString("app_uuid", null) ?: "NO_VALID_UUID"
    }

    private fun trackAsync(
        title: String,
        properties: Map<String, Any?>,
        track: (title: String, properties: Map<String, Any?>) -> Unit
    ) {
        // The local container holds the subscription and is cleared in both callbacks, which
        // disposes it once the Single finishes.
        val disposable = CompositeDisposable()
        // Caller properties are added last, so they override native values: passing
        // "page_site_region" to "uk" replaces "global".
        disposable += readAsyncNativeProperties().subscribe({ nativeProperties ->
            track(title, nativeProperties + properties)
            disposable.clear()
        }, { e ->
            Timber.w(e, "Can't track %s", title)
            disposable.clear()
        })
    }

    private fun readAsyncNativeProperties(): Single<Map<String, Any?>> {
        // Both sources must succeed; an error in either fails the whole Single and the event is
        // not tracked.
        return Singles.zip(
            readExperimentProperties(),
            userReader.readAdvertisingId(application)
        )
            .flatMap { pair ->
                val experimentProperties = pair.first
                // With a logged-in user, customer_id becomes "CPN:" followed by the cookie's
                // customerId; without one it stays null.
                val advertisingId = pair.second
                // Falls back to properties without a cookie when no user is logged in
                userReader.readCookie()
                    .map { NativeProperties(experimentProperties, advertisingId, it) }
                    .toSingle(NativeProperties(experimentProperties, advertisingId, null))
            }
            .map { properties ->
                mapOf(
                    "customer_id" to properties.cookie?.let { "CPN:${it.customerId}" },
                    "customer_id_aaid" to properties.advertisingId,
                    "page_site_name" to "T&ST puzzles android app",
                    "page_site_region" to "global"
                ) + properties.experimentProperties
            }
    }

    private fun readExperimentProperties(): Single<Map<String, Any?>> {
        // The experiment name is constant, and only the variant depends on the subscription id and
        // the user's subscription type.
        return subscriptionReader.subscriptionId()
            .map { subscriptionId ->
                mapOf(
                    "experiment_name" to CURRENT_EXPERIMENT_NAME,
                    "variant_name" to subscriptionIdVariantName(subscriptionId)
                )
            }
    }

    // Web subscribers always report the fixed web subscription id as variant
    private fun subscriptionIdVariantName(remoteConfigSubscriptionId: String): String {
        // An unknown (null) subscription type is handled like IAP and reports the remote config
        // id.
        return when (userReader.subscriptionType()) {
            SubscriptionType.WEB -> "com.pelvidor.timessubscription"
            SubscriptionType.IAP -> remoteConfigSubscriptionId
            null -> remoteConfigSubscriptionId
        }
    }

    /**
     * Carries the zipped results into the final map; cookie is null when readCookie emitted
     * nothing.
     */
    data class NativeProperties(
        val experimentProperties: Map<String, Any?>,
        val advertisingId: String,
        val cookie: AcsCookie?
    )

    companion object {
        /**
         * Shared by LifeCycle and Tealium so both are set up on the same named instance.
         */
        const val INSTANCE_NAME = "TealiumInstance"
    }
}

/**
 * Sent as experiment_name with every tracked view and event.
 */
private const val CURRENT_EXPERIMENT_NAME = "subscriptionId"
