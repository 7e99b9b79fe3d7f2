/*
 * Dagger module generating an Android injector so LoginEventsReceiver receives its dependencies.
 */
package com.pelvidor.login

import com.pelvidor.analytics.data.LoginEventsReceiver
import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
interface LoginModule {
    @ContributesAndroidInjector
    fun loginEventsReceiver(): LoginEventsReceiver
}
