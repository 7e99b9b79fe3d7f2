/*
 * Creates TealiumAnalytics instances from an Application, a SubscriptionReader, a UserReader and a
 * Tealium provider. get resolves the first three at once but forwards tealiumProvider itself
 * unresolved. TealiumAnalytics therefore receives the provider and chooses when to ask it for a
 * Tealium.
 */
package com.pelvidor.analytics.data;

import android.app.Application;

import com.tealium.library.Tealium;
import com.pelvidor.common.domain.UserReader;
import com.pelvidor.welcome.purchases.business.SubscriptionReader;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TealiumAnalytics_Factory implements Factory<TealiumAnalytics> {
  private final Provider<Application> applicationProvider;

  private final Provider<SubscriptionReader> subscriptionReaderProvider;

  private final Provider<UserReader> userReaderProvider;

  private final Provider<Tealium> tealiumProvider;

  public TealiumAnalytics_Factory(Provider<Application> applicationProvider,
      Provider<SubscriptionReader> subscriptionReaderProvider,
      Provider<UserReader> userReaderProvider, Provider<Tealium> tealiumProvider) {
    this.applicationProvider = applicationProvider;
    this.subscriptionReaderProvider = subscriptionReaderProvider;
    this.userReaderProvider = userReaderProvider;
    this.tealiumProvider = tealiumProvider;
  }

  @Override
  public TealiumAnalytics get() {
    // tealiumProvider is passed as is, so building TealiumAnalytics does not itself call
    // tealiumProvider.get().
    return newInstance(applicationProvider.get(), subscriptionReaderProvider.get(), userReaderProvider.get(), tealiumProvider);
  }

  public static TealiumAnalytics_Factory create(Provider<Application> applicationProvider,
      Provider<SubscriptionReader> subscriptionReaderProvider,
      Provider<UserReader> userReaderProvider, Provider<Tealium> tealiumProvider) {
    return new TealiumAnalytics_Factory(applicationProvider, subscriptionReaderProvider, userReaderProvider, tealiumProvider);
  }

  /**
   * The last parameter is a Provider, unlike the other three, matching the unresolved provider
   * that get forwards.
   */
  public static TealiumAnalytics newInstance(Application application,
      SubscriptionReader subscriptionReader, UserReader userReader,
      Provider<Tealium> tealiumProvider) {
    return new TealiumAnalytics(application, subscriptionReader, userReader, tealiumProvider);
  }
}
