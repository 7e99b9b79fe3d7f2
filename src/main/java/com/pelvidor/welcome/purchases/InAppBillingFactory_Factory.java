/*
 * Dagger factory that builds an InAppBillingFactory from a Context provider and a package-name
 * provider. Each get() asks both providers again and constructs a new instance, so nothing is
 * cached here.
 */
package com.pelvidor.welcome.purchases;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InAppBillingFactory_Factory implements Factory<InAppBillingFactory> {
  private final Provider<Context> contextProvider;

  private final Provider<String> packageNameProvider;

  public InAppBillingFactory_Factory(
      Provider<Context> contextProvider, Provider<String> packageNameProvider) {
    this.contextProvider = contextProvider;
    this.packageNameProvider = packageNameProvider;
  }

  @Override
  public InAppBillingFactory get() {
    return newInstance(contextProvider.get(), packageNameProvider.get());
  }

  public static InAppBillingFactory_Factory create(Provider<Context> contextProvider,
      Provider<String> packageNameProvider) {
    return new InAppBillingFactory_Factory(contextProvider, packageNameProvider);
  }

  /**
   * Builds straight from values that are already resolved, skipping the providers.
   */
  public static InAppBillingFactory newInstance(Context context, String packageName) {
    return new InAppBillingFactory(context, packageName);
  }
}
