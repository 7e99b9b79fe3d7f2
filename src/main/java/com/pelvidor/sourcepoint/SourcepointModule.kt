/*
 * Dagger bindings for the consent flow: the unqualified SourcepointReader is the composite reader,
 * and the @Network-qualified one is the network reader that the composite wraps. The singleton
 * SourcePointConsentCache serves as both the cache reader and the cache writer, so both share one
 * instance. The companion supplies the two preference-backed stores.
 */
package com.pelvidor.sourcepoint

import android.content.Context

import com.f2prateek.rx.preferences2.RxSharedPreferences
import com.pelvidor.application.Network
import com.pelvidor.common.rx.IoScheduler
import com.pelvidor.domain.PreferencesSimpleLocalStorage
import com.pelvidor.domain.SimpleLocalStorage
import com.pelvidor.sourcepoint.consent.ConsentCacheReader
import com.pelvidor.sourcepoint.consent.ConsentCacheWriter
import com.pelvidor.sourcepoint.consent.SourcePointConsentCache
import com.pelvidor.sourcepoint.data.CompositeSourcepointReader
import com.pelvidor.sourcepoint.data.network.NetworkSourcepointReader
import com.pelvidor.sourcepoint.domain.SourcepointReader

import dagger.Binds
import dagger.Module
import dagger.Provides

import io.reactivex.Scheduler

import javax.inject.Named

import kotlin.jvm.JvmStatic

@Module
interface SourcepointModule {

  @Binds
  fun compositeReader(impl: CompositeSourcepointReader): SourcepointReader

  @Binds
  @Network
  fun networkReader(impl: NetworkSourcepointReader): SourcepointReader

  @Binds
  fun bindConsentCacheReader(impl: SourcePointConsentCache): ConsentCacheReader

  @Binds
  fun bindConsentCacheWriter(impl: SourcePointConsentCache): ConsentCacheWriter

  companion object {
    @Provides
    @Sourcepoint
    fun simpleLocalStorage(context: Context, @IoScheduler ioScheduler: Scheduler): SimpleLocalStorage {
      // Storage named "sourcepoint", which runs on the IO scheduler and holds the composite
      // reader's consent_granted flag, kept apart from the consent cache preferences.
      return PreferencesSimpleLocalStorage(
        context,
        "sourcepoint",
        ioScheduler = ioScheduler
      )
    }

    @Named(SourcePointConsentCache.SHARED_PREFERENCES_NAME)
    @JvmStatic
    @Provides
    fun provideConsentCachePrefs(context: Context): RxSharedPreferences = RxSharedPreferences.create(
      context.getSharedPreferences(SourcePointConsentCache.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
    )
  }
}
