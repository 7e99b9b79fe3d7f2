/*
 * Supplies WelcomeScreen instances from twelve providers covering UI and IO schedulers, billing,
 * receipt validation, account creation and management, subscription reading, consent reading,
 * analytics and link attribution. get() resolves ten providers at once. It passes the other two
 * through unresolved: the AccountAddedListener provider and the provider of the
 * subscriptions-repository Observable. WelcomeScreen therefore decides when, and how often, those
 * two are obtained. newInstance only forwards its arguments to the WelcomeScreen constructor in
 * the same order.
 */
package com.pelvidor.welcome.mvi;

import com.pelvidor.analytics.domain.AnalyticsTracker;
import com.pelvidor.branch.LinkAttributionAnalytics;
import com.pelvidor.login.AccountAddedListener;
import com.pelvidor.login.AcsAccountCreator;
import com.pelvidor.sourcepoint.domain.SourcepointReader;
import com.pelvidor.welcome.purchases.InAppBillingFactory;
import com.pelvidor.welcome.purchases.business.SubscriptionReader;

import dagger.internal.Factory;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import javax.inject.Provider;

import uk.co.quanoren.acs.AcsAccountManager;
import uk.co.quanoren.iap.receipts.ReceiptsValidator;
import uk.co.quanoren.iap.subscriptions.InAppSubscriptionsRepository;

public final class WelcomeScreen_Factory implements Factory<WelcomeScreen> {
  /**
   * The UI and IO schedulers share the type Scheduler and are told apart only by position.
   * Swapping them in the constructor or in create still compiles, but hands WelcomeScreen each
   * scheduler in the other's place.
   */
  private final Provider<Scheduler> uiSchedulerProvider;

  private final Provider<Scheduler> ioSchedulerProvider;

  private final Provider<InAppBillingFactory> inAppBillingFactoryProvider;

  private final Provider<ReceiptsValidator> receiptsValidatorProvider;

  private final Provider<AcsAccountCreator> acsAccountCreatorProvider;

  /**
   * Kept as a Provider all the way into WelcomeScreen, which can call get() later or more than
   * once instead of receiving a single listener at construction.
   */
  private final Provider<AccountAddedListener> accountAddedListenerProvider;

  private final Provider<SubscriptionReader> subscriptionInfoReaderProvider;

  private final Provider<AcsAccountManager> acsAccountManagerProvider;

  /**
   * A provider of an Observable, passed on unresolved. Each get() on it yields the Observable that
   * is current when WelcomeScreen asks for it.
   */
  private final Provider<Observable<InAppSubscriptionsRepository>> inAppSubscriptionsRepositoryObservableCreatorProvider;

  private final Provider<SourcepointReader> sourcepointReaderProvider;

  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  private final Provider<LinkAttributionAnalytics> linkAttributionAnalyticsProvider;

  public WelcomeScreen_Factory(Provider<Scheduler> uiSchedulerProvider,
      Provider<Scheduler> ioSchedulerProvider,
      Provider<InAppBillingFactory> inAppBillingFactoryProvider,
      Provider<ReceiptsValidator> receiptsValidatorProvider,
      Provider<AcsAccountCreator> acsAccountCreatorProvider,
      Provider<AccountAddedListener> accountAddedListenerProvider,
      Provider<SubscriptionReader> subscriptionInfoReaderProvider,
      Provider<AcsAccountManager> acsAccountManagerProvider,
      Provider<Observable<InAppSubscriptionsRepository>> inAppSubscriptionsRepositoryObservableCreatorProvider,
      Provider<SourcepointReader> sourcepointReaderProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider,
      Provider<LinkAttributionAnalytics> linkAttributionAnalyticsProvider) {
    this.uiSchedulerProvider = uiSchedulerProvider;
    this.ioSchedulerProvider = ioSchedulerProvider;
    this.inAppBillingFactoryProvider = inAppBillingFactoryProvider;
    this.receiptsValidatorProvider = receiptsValidatorProvider;
    this.acsAccountCreatorProvider = acsAccountCreatorProvider;
    this.accountAddedListenerProvider = accountAddedListenerProvider;
    this.subscriptionInfoReaderProvider = subscriptionInfoReaderProvider;
    this.acsAccountManagerProvider = acsAccountManagerProvider;
    this.inAppSubscriptionsRepositoryObservableCreatorProvider = inAppSubscriptionsRepositoryObservableCreatorProvider;
    this.sourcepointReaderProvider = sourcepointReaderProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
    this.linkAttributionAnalyticsProvider = linkAttributionAnalyticsProvider;
  }

  @Override
  public WelcomeScreen get() {
    // Arguments follow the WelcomeScreen constructor order. The account-added listener and the
    // subscriptions-repository Observable are passed as raw providers, so any failure in building
    // them appears later, inside WelcomeScreen, not during this call.
    return newInstance(uiSchedulerProvider.get(), ioSchedulerProvider.get(), inAppBillingFactoryProvider.get(), receiptsValidatorProvider.get(), acsAccountCreatorProvider.get(), accountAddedListenerProvider, subscriptionInfoReaderProvider.get(), acsAccountManagerProvider.get(), inAppSubscriptionsRepositoryObservableCreatorProvider, sourcepointReaderProvider.get(), analyticsTrackerProvider.get(), linkAttributionAnalyticsProvider.get());
  }

  /**
   * Returns a new factory on each call; the providers are stored but not called.
   */
  public static WelcomeScreen_Factory create(
      Provider<Scheduler> uiSchedulerProvider, Provider<Scheduler> ioSchedulerProvider,
      Provider<InAppBillingFactory> inAppBillingFactoryProvider,
      Provider<ReceiptsValidator> receiptsValidatorProvider,
      Provider<AcsAccountCreator> acsAccountCreatorProvider,
      Provider<AccountAddedListener> accountAddedListenerProvider,
      Provider<SubscriptionReader> subscriptionInfoReaderProvider,
      Provider<AcsAccountManager> acsAccountManagerProvider,
      Provider<Observable<InAppSubscriptionsRepository>> inAppSubscriptionsRepositoryObservableCreatorProvider,
      Provider<SourcepointReader> sourcepointReaderProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider,
      Provider<LinkAttributionAnalytics> linkAttributionAnalyticsProvider) {
    return new WelcomeScreen_Factory(uiSchedulerProvider, ioSchedulerProvider, inAppBillingFactoryProvider, receiptsValidatorProvider, acsAccountCreatorProvider, accountAddedListenerProvider, subscriptionInfoReaderProvider, acsAccountManagerProvider, inAppSubscriptionsRepositoryObservableCreatorProvider, sourcepointReaderProvider, analyticsTrackerProvider, linkAttributionAnalyticsProvider);
  }

  /**
   * Takes resolved values for most dependencies but Provider parameters for two. A caller building
   * WelcomeScreen directly must therefore supply providers for the account-added listener and the
   * subscriptions-repository Observable.
   */
  public static WelcomeScreen newInstance(Scheduler uiScheduler, Scheduler ioScheduler,
      InAppBillingFactory inAppBillingFactory, ReceiptsValidator receiptsValidator,
      AcsAccountCreator acsAccountCreator,
      Provider<AccountAddedListener> accountAddedListenerProvider,
      SubscriptionReader subscriptionInfoReader, AcsAccountManager acsAccountManager,
      Provider<Observable<InAppSubscriptionsRepository>> inAppSubscriptionsRepositoryObservableCreatorProvider,
      SourcepointReader sourcepointReader, AnalyticsTracker analyticsTracker,
      LinkAttributionAnalytics linkAttributionAnalytics) {
    return new WelcomeScreen(uiScheduler, ioScheduler, inAppBillingFactory, receiptsValidator, acsAccountCreator, accountAddedListenerProvider, subscriptionInfoReader, acsAccountManager, inAppSubscriptionsRepositoryObservableCreatorProvider, sourcepointReader, analyticsTracker, linkAttributionAnalytics);
  }
}
