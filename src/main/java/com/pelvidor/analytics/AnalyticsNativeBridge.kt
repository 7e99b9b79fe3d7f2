/*
 * Exposes analytics tracking to React Native JavaScript: each method converts the JavaScript
 * properties object into a HashMap and passes it, with the title, to the injected
 * AnalyticsTracker.
 */
package com.pelvidor.analytics

import com.facebook.react.bridge.BaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.pelvidor.analytics.domain.AnalyticsTracker

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AnalyticsNativeBridge @Inject constructor(
    private val analytics: AnalyticsTracker
) : BaseJavaModule(){
    override fun getName(): String {
        // JavaScript looks the module up by this name, so renaming it breaks the JavaScript
        // callers.
        return "TrackingNativeBridge"
    }

    @ReactMethod
    fun trackView(screenTitle: String, rnProperties: ReadableMap) {
        // The tracker receives a plain Java map, not the React bridge type.
        val properties = rnProperties.toHashMap()
        analytics.trackView(screenTitle, properties)
    }

    @ReactMethod
    fun trackEvent(eventTitle: String, rnProperties: ReadableMap) {
        val properties = rnProperties.toHashMap()
        analytics.trackEvent(eventTitle, properties)
    }
}
