/*
 * Dagger module that generates an injector for WelcomeActivity and installs
 * ActivityDeepLinkingModule in that activity's subcomponent.
 */
package com.pelvidor.welcome

import com.pelvidor.ActivityDeepLinkingModule
import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
interface WelcomeActivityModule {

    @ContributesAndroidInjector(modules = [ActivityDeepLinkingModule::class])
    fun welcomeActivity(): WelcomeActivity
}
