/*
 * Builds SourcePointConsentCache objects for Dagger around an RxSharedPreferences taken from a
 * provider. get() resolves the preferences and passes them through newInstance to the cache
 * constructor. The factory holds only the provider, so each call builds a new cache.
 */
package com.pelvidor.sourcepoint.consent;

import com.f2prateek.rx.preferences2.RxSharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SourcePointConsentCache_Factory implements Factory<SourcePointConsentCache> {
  private final Provider<RxSharedPreferences> sharedPreferencesProvider;

  public SourcePointConsentCache_Factory(
      Provider<RxSharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public SourcePointConsentCache get() {
    return newInstance(sharedPreferencesProvider.get());
  }

  public static SourcePointConsentCache_Factory create(
      Provider<RxSharedPreferences> sharedPreferencesProvider) {
    return new SourcePointConsentCache_Factory(sharedPreferencesProvider);
  }

  /**
   * Usable without Dagger when the preferences object is already at hand.
   */
  public static SourcePointConsentCache newInstance(RxSharedPreferences sharedPreferences) {
    return new SourcePointConsentCache(sharedPreferences);
  }
}
