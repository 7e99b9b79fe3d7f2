/*
 * Site sections a screen reports under the page_section key.
 */
package com.pelvidor.analytics.domain

enum class AnalyticsScreenSection(val analyticsName: String) {

    Welcome("welcome"),
    LaunchAndLogin("launch and login")
}
