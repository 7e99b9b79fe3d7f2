/*
 * Supplies RxSharedPreferences to Dagger through the static provideConsentCachePrefs on
 * SourcepointModule itself, not its companion object. get() resolves a Context and passes it to
 * the static method below, which adds the null check.
 */
package com.pelvidor.sourcepoint;

import android.content.Context;

import com.f2prateek.rx.preferences2.RxSharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SourcepointModule_ProvideConsentCachePrefsFactory implements Factory<RxSharedPreferences> {
  private final Provider<Context> contextProvider;

  public SourcepointModule_ProvideConsentCachePrefsFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public RxSharedPreferences get() {
    return provideConsentCachePrefs(contextProvider.get());
  }

  public static SourcepointModule_ProvideConsentCachePrefsFactory create(
      Provider<Context> contextProvider) {
    return new SourcepointModule_ProvideConsentCachePrefsFactory(contextProvider);
  }

  public static RxSharedPreferences provideConsentCachePrefs(Context context) {
    // Fails with NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(SourcepointModule.provideConsentCachePrefs(context));
  }
}
