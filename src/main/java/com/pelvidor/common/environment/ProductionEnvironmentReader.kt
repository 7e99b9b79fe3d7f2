/*
 * Singleton EnvironmentReader that always returns ProductionEnvironment, holding no configuration
 * or state of its own.
 */
package com.pelvidor.common.environment

import com.pelvidor.common.model.ProductionEnvironment
import com.pelvidor.common.model.TimesEnvironment
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ProductionEnvironmentReader @Inject constructor() : EnvironmentReader {

    override fun environment(): TimesEnvironment = ProductionEnvironment
}
