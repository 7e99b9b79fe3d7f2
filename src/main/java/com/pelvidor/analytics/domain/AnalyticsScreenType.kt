/*
 * Screen categories, reported as their string under page_type.
 */
package com.pelvidor.analytics.domain

enum class AnalyticsScreenType(val analyticsName: String) {

    Welcome("welcome page"),
    LaunchAndLogin("app launch and login")
}
