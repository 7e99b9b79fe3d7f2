/*
 * Application entry point. DaggerApplication's onCreate builds the component through
 * applicationInjector and fills the @Inject fields. After that, onCreate starts analytics, link
 * attribution, React Native's native loader, Firebase and remote config, then registers the login
 * broadcast receiver. It also acts as the ReactApplication by returning the injected
 * ReactNativeHost.
 */
package com.pelvidor

import android.content.Context
import android.content.IntentFilter
import com.facebook.react.ReactApplication
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactNativeHost
import com.facebook.soloader.SoLoader
import com.google.firebase.FirebaseApp
import com.pelvidor.analytics.data.LoginEventsReceiver
import com.pelvidor.analytics.domain.AnalyticsInitializer
import com.pelvidor.branch.LinkAttributionInitializer
import com.pelvidor.remoteconfig.RemoteConfigWriter
import com.pelvidor.remoteconfig.remoteConfigDefaults
import dagger.android.AndroidInjector
import dagger.android.DaggerApplication
import dagger.android.DispatchingAndroidInjector
import javax.inject.Inject
import uk.co.quanoren.acs.analytics.AcsBroadcasts

class PelviDorApplication : DaggerApplication(), ReactApplication {

    @Inject lateinit var androidInjector: DispatchingAndroidInjector<Any>
    @Inject lateinit var applicationInjector: DispatchingAndroidInjector<Any>
  @Inject lateinit var remoteConfigWriter: RemoteConfigWriter
    @Inject lateinit var linkAttributionInitializer: LinkAttributionInitializer
  @Inject lateinit var tealiumInitializer: AnalyticsInitializer

  /**
   * Stops the receiver from being registered twice if registerReceivers is called again.
   */
  @Volatile private var receiversRegistered: Boolean = false

    override fun onCreate() {
        // Must run first, because the lateinit fields used below are only set once injection
        // happens inside it.
        super.onCreate()

        tealiumInitializer.init()
        linkAttributionInitializer.init()

        // SoLoader has to be initialised before reactNativeHost is touched on the next line, since
        // React Native loads its native libraries through it.
        SoLoader.init(this, false)
        initializeFlipperOnDebug(this, reactNativeHost.reactInstanceManager)

        FirebaseApp.initializeApp(this)
        remoteConfigWriter.init(remoteConfigDefaults, 3600L)
        registerReceivers(this)
    }

    private fun registerReceivers(context: Context) {
        if (!receiversRegistered) {
            val eventsReceiver = LoginEventsReceiver()
            val eventsFilter = IntentFilter().apply {
                addAction(AcsBroadcasts.INTENT_ACTION)
            }

            // Because it is registered on the application, the receiver gets these broadcasts for
            // as long as the process lives.
            context.registerReceiver(eventsReceiver, eventsFilter)

            receiversRegistered = true
        }
    }

    override fun applicationInjector(): AndroidInjector<out DaggerApplication> {
        val component = DaggerApplicationComponent.builder()
                .applicationModule(ApplicationModule(this))
                .build()
        component.inject(this)
        return component
    }

    @Inject lateinit var mReactNativeHost: ReactNativeHost

    override fun getReactNativeHost(): ReactNativeHost {
        return mReactNativeHost
    }

    companion object {
        // Flipper is not set up in this build, so nothing happens here.
        private fun initializeFlipperOnDebug(context: Context, reactInstanceManager: ReactInstanceManager) {}
    }
}
