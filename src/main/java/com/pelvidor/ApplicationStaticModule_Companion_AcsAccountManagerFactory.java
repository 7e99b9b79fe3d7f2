/*
 * Builds an AcsAccountManager for Dagger from a Context taken from the injected provider. The
 * factory holds only that provider, so every get() resolves the Context again and calls the
 * companion's acsAccountManager again; nothing is cached here.
 */
package com.pelvidor;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.quanoren.acs.AcsAccountManager;

public final class ApplicationStaticModule_Companion_AcsAccountManagerFactory implements Factory<AcsAccountManager> {
  private final Provider<Context> contextProvider;

  public ApplicationStaticModule_Companion_AcsAccountManagerFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AcsAccountManager get() {
    return acsAccountManager(contextProvider.get());
  }

  public static ApplicationStaticModule_Companion_AcsAccountManagerFactory create(
      Provider<Context> contextProvider) {
    return new ApplicationStaticModule_Companion_AcsAccountManagerFactory(contextProvider);
  }

  /**
   * Static entry point for callers that already hold a Context and want to skip the provider. A
   * null return from the companion triggers a NullPointerException.
   */
  public static AcsAccountManager acsAccountManager(Context context) {
    return Preconditions.checkNotNullFromProvides(ApplicationStaticModule.Companion.acsAccountManager(context));
  }
}
