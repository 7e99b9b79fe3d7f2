/*
 * Declares a single no-argument hook for starting an analytics backend.
 */
package com.pelvidor.analytics.domain

interface AnalyticsInitializer {

    fun init()
}
