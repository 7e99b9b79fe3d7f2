/*
 * Builds the ReactNativeHost for Dagger from the Application and a PuzzlesPackage, each drawn from
 * its own provider. get() resolves both and forwards them to the companion's reactNativeHost. The
 * static method lets callers supply both values directly. The companion's result must be non-null,
 * or a NullPointerException is thrown.
 */
package com.pelvidor;

import android.app.Application;

import com.facebook.react.ReactNativeHost;
import com.pelvidor.application.PuzzlesPackage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationStaticModule_Companion_ReactNativeHostFactory implements Factory<ReactNativeHost> {
  private final Provider<Application> applicationProvider;

  private final Provider<PuzzlesPackage> puzzlesPackageProvider;

  public ApplicationStaticModule_Companion_ReactNativeHostFactory(
      Provider<Application> applicationProvider,
      Provider<PuzzlesPackage> puzzlesPackageProvider) {
    this.applicationProvider = applicationProvider;
    this.puzzlesPackageProvider = puzzlesPackageProvider;
  }

  @Override
  public ReactNativeHost get() {
    // The Application is resolved before the PuzzlesPackage. Both are fetched again on each get()
    // because the factory stores only providers.
    return reactNativeHost(applicationProvider.get(), puzzlesPackageProvider.get());
  }

  public static ApplicationStaticModule_Companion_ReactNativeHostFactory create(
      Provider<Application> applicationProvider,
      Provider<PuzzlesPackage> puzzlesPackageProvider) {
    return new ApplicationStaticModule_Companion_ReactNativeHostFactory(applicationProvider, puzzlesPackageProvider);
  }

  public static ReactNativeHost reactNativeHost(Application application,
      PuzzlesPackage puzzlesPackage) {
    return Preconditions.checkNotNullFromProvides(ApplicationStaticModule.Companion.reactNativeHost(application, puzzlesPackage));
  }
}
