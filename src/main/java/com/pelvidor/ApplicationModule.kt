/*
 * Hands the running application to the graph, and both Application and Context resolve to this
 * same object, so an unqualified injected Context is never an Activity.
 */
package com.pelvidor

import android.app.Application
import android.content.Context
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class ApplicationModule(private val application: PelviDorApplication) {

    @Provides
    @Singleton
    fun application(): Application = application

    @Provides
    @Singleton
    fun context(): Context = application
}
