/*
 * Dagger module that binds TealiumAnalytics as the implementation of both AnalyticsTracker and
 * AnalyticsInitializer, and also includes BranchAppModule's bindings.
 */
package com.pelvidor.analytics

import com.pelvidor.analytics.data.TealiumAnalytics
import com.pelvidor.analytics.domain.AnalyticsInitializer
import com.pelvidor.analytics.domain.AnalyticsTracker
import com.pelvidor.branch.BranchAppModule

import dagger.Binds
import dagger.Module

@Module(includes = [BranchAppModule::class])
interface AnalyticsModule {
    @Binds
    fun analyticsTracker(impl: TealiumAnalytics): AnalyticsTracker

    @Binds
    fun analyticsInitializer(impl: TealiumAnalytics): AnalyticsInitializer
}
