/*
 * Supplies Android Resources for Dagger by resolving a Context and passing it to the companion's
 * resources method. The factory stores only the Context provider, so no Resources object is cached
 * here.
 */
package com.pelvidor;

import android.content.Context;
import android.content.res.Resources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationStaticModule_Companion_ResourcesFactory implements Factory<Resources> {
  private final Provider<Context> contextProvider;

  public ApplicationStaticModule_Companion_ResourcesFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Resources get() {
    return resources(contextProvider.get());
  }

  public static ApplicationStaticModule_Companion_ResourcesFactory create(
      Provider<Context> contextProvider) {
    return new ApplicationStaticModule_Companion_ResourcesFactory(contextProvider);
  }

  /**
   * Throws a NullPointerException if the companion yields null Resources.
   */
  public static Resources resources(Context context) {
    return Preconditions.checkNotNullFromProvides(ApplicationStaticModule.Companion.resources(context));
  }
}
