/*
 * Access levels a screen reports under the page_restrictions key.
 */
package com.pelvidor.analytics.domain

enum class AnalyticsScreenRestriction(val analyticsName: String) {

    Public("public"),
    Restricted("restricted")
}
