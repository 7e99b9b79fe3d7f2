/*
 * Setup contract with an init call and an initialization flag.
 */
package com.pelvidor.branch

interface LinkAttributionInitializer {
    val isInitialized: Boolean
    fun init()
}
