/*
 * Maps navigation actions to the string sent under event_navigation_action.
 */
package com.pelvidor.analytics.domain

enum class AnalyticsNavigationAction(val analyticsName: String) {

    Navigation("navigation")
}
