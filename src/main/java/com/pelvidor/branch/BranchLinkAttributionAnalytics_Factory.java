/*
 * Creates BranchLinkAttributionAnalytics from a ConsentCacheReader, a BranchLogger and a
 * BranchLinkAttributionInitializer, resolving each from its provider on every get call. A new
 * analytics object is built each time. Whether those three dependencies are shared between objects
 * depends on their own bindings, not on this factory.
 */
package com.pelvidor.branch;

import com.pelvidor.sourcepoint.consent.ConsentCacheReader;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BranchLinkAttributionAnalytics_Factory implements Factory<BranchLinkAttributionAnalytics> {
  private final Provider<ConsentCacheReader> consentCacheReaderProvider;

  private final Provider<BranchLogger> branchLoggerProvider;

  private final Provider<BranchLinkAttributionInitializer> branchLinkAttributionInitializerProvider;

  public BranchLinkAttributionAnalytics_Factory(
      Provider<ConsentCacheReader> consentCacheReaderProvider,
      Provider<BranchLogger> branchLoggerProvider,
      Provider<BranchLinkAttributionInitializer> branchLinkAttributionInitializerProvider) {
    this.consentCacheReaderProvider = consentCacheReaderProvider;
    this.branchLoggerProvider = branchLoggerProvider;
    this.branchLinkAttributionInitializerProvider = branchLinkAttributionInitializerProvider;
  }

  @Override
  public BranchLinkAttributionAnalytics get() {
    // Providers are called in constructor order: consent reader, then logger, then initializer. A
    // provider that throws stops the later ones from being called, and nothing is built.
    return newInstance(consentCacheReaderProvider.get(), branchLoggerProvider.get(), branchLinkAttributionInitializerProvider.get());
  }

  public static BranchLinkAttributionAnalytics_Factory create(
      Provider<ConsentCacheReader> consentCacheReaderProvider,
      Provider<BranchLogger> branchLoggerProvider,
      Provider<BranchLinkAttributionInitializer> branchLinkAttributionInitializerProvider) {
    return new BranchLinkAttributionAnalytics_Factory(consentCacheReaderProvider, branchLoggerProvider, branchLinkAttributionInitializerProvider);
  }

  /**
   * Builds directly from values that are already resolved, bypassing the providers entirely.
   */
  public static BranchLinkAttributionAnalytics newInstance(
      ConsentCacheReader consentCacheReader, BranchLogger branchLogger,
      BranchLinkAttributionInitializer branchLinkAttributionInitializer) {
    return new BranchLinkAttributionAnalytics(consentCacheReader, branchLogger, branchLinkAttributionInitializer);
  }
}
