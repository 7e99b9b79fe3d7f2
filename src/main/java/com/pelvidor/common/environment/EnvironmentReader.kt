/*
 * Contract supplying the TimesEnvironment that the app runs against.
 */
package com.pelvidor.common.environment

import com.pelvidor.common.model.TimesEnvironment

interface EnvironmentReader {

    fun environment(): TimesEnvironment
}
