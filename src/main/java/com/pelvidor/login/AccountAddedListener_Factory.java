/*
 * Dagger factory that assembles an AccountAddedListener from a log-out use case, link attribution
 * analytics and a Scheduler. The constructor or create stores the three providers, and they are
 * resolved only inside get, which then delegates to newInstance. newInstance can also be called
 * directly with ready-made values, which skips the providers.
 */
package com.pelvidor.login;

import com.pelvidor.branch.LinkAttributionAnalytics;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

public final class AccountAddedListener_Factory implements Factory<AccountAddedListener> {
  private final Provider<LogOutUseCase> logOutUseCaseProvider;

  private final Provider<LinkAttributionAnalytics> linkAttributionAnalyticsProvider;

  private final Provider<Scheduler> ioSchedulerProvider;

  public AccountAddedListener_Factory(
      Provider<LogOutUseCase> logOutUseCaseProvider,
      Provider<LinkAttributionAnalytics> linkAttributionAnalyticsProvider,
      Provider<Scheduler> ioSchedulerProvider) {
    this.logOutUseCaseProvider = logOutUseCaseProvider;
    this.linkAttributionAnalyticsProvider = linkAttributionAnalyticsProvider;
    this.ioSchedulerProvider = ioSchedulerProvider;
  }

  @Override
  public AccountAddedListener get() {
    // The providers are resolved in the order listed and their values are passed by position, so
    // this order must match the AccountAddedListener constructor.
    return newInstance(
        logOutUseCaseProvider.get(),
        linkAttributionAnalyticsProvider.get(),
        ioSchedulerProvider.get());
  }

  public static AccountAddedListener_Factory create(
      Provider<LogOutUseCase> logOutUseCaseProvider,
      Provider<LinkAttributionAnalytics> linkAttributionAnalyticsProvider,
      Provider<Scheduler> ioSchedulerProvider) {
    return new AccountAddedListener_Factory(
        logOutUseCaseProvider, linkAttributionAnalyticsProvider, ioSchedulerProvider);
  }

  /**
   * Plain construction with no provider lookup, for callers that already hold all three
   * dependencies.
   */
  public static AccountAddedListener newInstance(
      LogOutUseCase logOutUseCase,
      LinkAttributionAnalytics linkAttributionAnalytics,
      Scheduler ioScheduler) {
    return new AccountAddedListener(logOutUseCase, linkAttributionAnalytics, ioScheduler);
  }
}
