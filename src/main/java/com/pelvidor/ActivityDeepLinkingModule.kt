/*
 * Dagger bindings that hand out the WelcomeActivity wherever a plain Activity is requested, and
 * the Branch implementation wherever a LinkAttributionSessionInitializer is requested.
 */
package com.pelvidor

import android.app.Activity
import com.pelvidor.branch.BranchLinkAttributionSessionInitializer
import com.pelvidor.branch.LinkAttributionSessionInitializer
import com.pelvidor.welcome.WelcomeActivity
import dagger.Binds
import dagger.Module

@Module
interface ActivityDeepLinkingModule {

    @Binds
    fun activityContext(activity: WelcomeActivity): Activity

    @Binds
    fun bindLinkAttributionResolver(impl: BranchLinkAttributionSessionInitializer):
            LinkAttributionSessionInitializer
}
