/*
 * Root Dagger component for the app. It merges the listed modules into one graph, and every
 * @Singleton provider in them yields one instance per component. PelviDorApplication builds the
 * component once at startup and calls inject to fill its @Inject fields.
 */
package com.pelvidor

import com.pelvidor.analytics.AnalyticsModule
import com.pelvidor.common.environment.EnvironmentModule
import com.pelvidor.common.viewmodel.ViewModelModule
import com.pelvidor.remoteconfig.RemoteConfigModule
import com.pelvidor.sourcepoint.SourcepointModule
import dagger.Component
import dagger.android.AndroidInjectionModule
import dagger.android.AndroidInjector
import javax.inject.Singleton

@Singleton
@Component(
    modules = [
        ApplicationModule::class,
        AndroidInjectionModule::class,
        ActivityModule::class,
        ReceiversModule::class,
        ApplicationStaticModule::class,
        EnvironmentModule::class,
        ProductionRxSchedulersModule::class,
        ViewModelModule::class,
        RemoteConfigModule::class,
        SourcepointModule::class,
        AnalyticsModule::class
    ]
)
interface ApplicationComponent : AndroidInjector<PelviDorApplication> {
    /**
     * Fills the application's lateinit fields, and reading any of them before this runs throws.
     */
    override fun inject(application: PelviDorApplication)
}
