/*
 * Supplies the RxSharedPreferences used as a consent cache to Dagger by delegating to
 * provideConsentCachePrefs on SourcepointModule's companion object. get() resolves a Context and
 * passes it to the static provideConsentCachePrefs, which calls the module and rejects a null
 * result.
 */
package com.pelvidor.sourcepoint;

import android.content.Context;

import com.f2prateek.rx.preferences2.RxSharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SourcepointModule_Companion_ProvideConsentCachePrefsFactory implements Factory<RxSharedPreferences> {
  private final Provider<Context> contextProvider;

  public SourcepointModule_Companion_ProvideConsentCachePrefsFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public RxSharedPreferences get() {
    return provideConsentCachePrefs(contextProvider.get());
  }

  public static SourcepointModule_Companion_ProvideConsentCachePrefsFactory create(
      Provider<Context> contextProvider) {
    return new SourcepointModule_Companion_ProvideConsentCachePrefsFactory(contextProvider);
  }

  public static RxSharedPreferences provideConsentCachePrefs(Context context) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, so
    // callers never receive a null preferences object.
    return Preconditions.checkNotNullFromProvides(SourcepointModule.Companion.provideConsentCachePrefs(context));
  }
}
