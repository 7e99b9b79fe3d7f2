/*
 * Dagger module binding every EnvironmentReader request to the ProductionEnvironmentReader
 * implementation.
 */
package com.pelvidor.common.environment

import dagger.Binds
import dagger.Module

@Module
interface EnvironmentModule {

    @Binds
    fun environmentReader(impl: ProductionEnvironmentReader): EnvironmentReader
}
