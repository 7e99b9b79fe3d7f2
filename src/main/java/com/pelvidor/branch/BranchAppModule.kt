/*
 * Dagger module binding the Branch implementations to the link attribution analytics and
 * initializer interfaces, so callers depend only on those interfaces.
 */
package com.pelvidor.branch

import dagger.Binds
import dagger.Module

@Module
interface BranchAppModule {

    @Binds
    fun bindLinkAttributionAnalytics(
        impl: BranchLinkAttributionAnalytics
    ): LinkAttributionAnalytics

    @Binds
    fun bindLinkAttributionInitializer(
        impl: BranchLinkAttributionInitializer
    ): LinkAttributionInitializer
}
