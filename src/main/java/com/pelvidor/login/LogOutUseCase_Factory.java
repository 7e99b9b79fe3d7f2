/*
 * Dagger factory that builds a LogOutUseCase from a UserWriter and link attribution analytics.
 * Both providers are stored and then resolved again in every get call. Each call therefore yields
 * a new use case unless the providers return shared instances.
 */
package com.pelvidor.login;

import com.pelvidor.branch.LinkAttributionAnalytics;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LogOutUseCase_Factory implements Factory<LogOutUseCase> {
  private final Provider<UserWriter> userWriterProvider;

  private final Provider<LinkAttributionAnalytics> linkAttributionAnalyticsProvider;

  public LogOutUseCase_Factory(
      Provider<UserWriter> userWriterProvider,
      Provider<LinkAttributionAnalytics> linkAttributionAnalyticsProvider) {
    this.userWriterProvider = userWriterProvider;
    this.linkAttributionAnalyticsProvider = linkAttributionAnalyticsProvider;
  }

  @Override
  public LogOutUseCase get() {
    // Values are passed by position, writer first and analytics second, as the LogOutUseCase
    // constructor expects.
    return newInstance(userWriterProvider.get(), linkAttributionAnalyticsProvider.get());
  }

  public static LogOutUseCase_Factory create(
      Provider<UserWriter> userWriterProvider,
      Provider<LinkAttributionAnalytics> linkAttributionAnalyticsProvider) {
    return new LogOutUseCase_Factory(userWriterProvider, linkAttributionAnalyticsProvider);
  }

  public static LogOutUseCase newInstance(
      UserWriter userWriter, LinkAttributionAnalytics linkAttributionAnalytics) {
    // Direct construction for callers that already hold both dependencies.
    return new LogOutUseCase(userWriter, linkAttributionAnalytics);
  }
}
