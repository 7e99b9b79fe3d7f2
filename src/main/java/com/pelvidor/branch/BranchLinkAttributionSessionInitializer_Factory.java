/*
 * Creates BranchLinkAttributionSessionInitializer objects from six dependencies: an RxBranch, a
 * BranchConfigReader, a DeferredDeepLinkUriCache, a ConsentCacheReader, an AnalyticsTracker and a
 * LinkAttributionAnalytics. get resolves each provider once and passes the values, in constructor
 * order, to newInstance, which calls the constructor. Whether two initializers share one cache or
 * one RxBranch depends on how those providers are bound, not on this factory.
 */
package com.pelvidor.branch;

import com.pelvidor.analytics.domain.AnalyticsTracker;
import com.pelvidor.sourcepoint.consent.ConsentCacheReader;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BranchLinkAttributionSessionInitializer_Factory implements Factory<BranchLinkAttributionSessionInitializer> {
  /**
   * When this provider is backed by RxBranch_Factory, each get here also resolves an Activity, so
   * an Activity binding must be reachable at that point.
   */
  private final Provider<RxBranch> rxBranchProvider;

  private final Provider<BranchConfigReader> branchConfigReaderProvider;

  private final Provider<DeferredDeepLinkUriCache> deferredDeepLinkUriCacheProvider;

  private final Provider<ConsentCacheReader> consentCacheReaderProvider;

  private final Provider<AnalyticsTracker> analyticsProvider;

  /**
   * Typed as LinkAttributionAnalytics rather than BranchLinkAttributionAnalytics, so the
   * implementation that arrives is decided by the binding behind the provider.
   */
  private final Provider<LinkAttributionAnalytics> linkAttributionAnalyticsProvider;

  public BranchLinkAttributionSessionInitializer_Factory(Provider<RxBranch> rxBranchProvider,
      Provider<BranchConfigReader> branchConfigReaderProvider,
      Provider<DeferredDeepLinkUriCache> deferredDeepLinkUriCacheProvider,
      Provider<ConsentCacheReader> consentCacheReaderProvider,
      Provider<AnalyticsTracker> analyticsProvider,
      Provider<LinkAttributionAnalytics> linkAttributionAnalyticsProvider) {
    this.rxBranchProvider = rxBranchProvider;
    this.branchConfigReaderProvider = branchConfigReaderProvider;
    this.deferredDeepLinkUriCacheProvider = deferredDeepLinkUriCacheProvider;
    this.consentCacheReaderProvider = consentCacheReaderProvider;
    this.analyticsProvider = analyticsProvider;
    this.linkAttributionAnalyticsProvider = linkAttributionAnalyticsProvider;
  }

  @Override
  public BranchLinkAttributionSessionInitializer get() {
    // All six providers are called before the constructor runs, so a failure in any of them means
    // no initializer is created.
    return newInstance(rxBranchProvider.get(), branchConfigReaderProvider.get(), deferredDeepLinkUriCacheProvider.get(), consentCacheReaderProvider.get(), analyticsProvider.get(), linkAttributionAnalyticsProvider.get());
  }

  public static BranchLinkAttributionSessionInitializer_Factory create(
      Provider<RxBranch> rxBranchProvider,
      Provider<BranchConfigReader> branchConfigReaderProvider,
      Provider<DeferredDeepLinkUriCache> deferredDeepLinkUriCacheProvider,
      Provider<ConsentCacheReader> consentCacheReaderProvider,
      Provider<AnalyticsTracker> analyticsProvider,
      Provider<LinkAttributionAnalytics> linkAttributionAnalyticsProvider) {
    return new BranchLinkAttributionSessionInitializer_Factory(rxBranchProvider, branchConfigReaderProvider, deferredDeepLinkUriCacheProvider, consentCacheReaderProvider, analyticsProvider, linkAttributionAnalyticsProvider);
  }

  /**
   * Parameters follow the constructor's order. Every parameter has a distinct type, so a swapped
   * pair fails to compile.
   */
  public static BranchLinkAttributionSessionInitializer newInstance(RxBranch rxBranch,
      BranchConfigReader branchConfigReader,
      DeferredDeepLinkUriCache deferredDeepLinkUriCache,
      ConsentCacheReader consentCacheReader, AnalyticsTracker analytics,
      LinkAttributionAnalytics linkAttributionAnalytics) {
    return new BranchLinkAttributionSessionInitializer(rxBranch, branchConfigReader, deferredDeepLinkUriCache, consentCacheReader, analytics, linkAttributionAnalytics);
  }
}
