/*
 * Sends events and screen views, given as enum values or free-form titles, with extra properties
 * defaulting to empty.
 */
package com.pelvidor.analytics.domain

interface AnalyticsTracker {

    val appId: String

    fun trackEvent(event: AnalyticsEvent, properties: Map<String, Any?> = emptyMap())

    fun trackEvent(eventTitle: String, properties: Map<String, Any?> = emptyMap())

    fun trackView(screen: AnalyticsScreen, properties: Map<String, Any?> = emptyMap())

    fun trackView(screenTitle: String, properties: Map<String, Any?> = emptyMap())
}
