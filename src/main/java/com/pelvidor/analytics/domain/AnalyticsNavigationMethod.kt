/*
 * Maps navigation methods to the string sent as browsing method.
 */
package com.pelvidor.analytics.domain

enum class AnalyticsNavigationMethod(val analyticsName: String) {

    Click("click")
}
