/*
 * Builds AnalyticsNativeBridge objects, each wrapping one AnalyticsTracker taken from the stored
 * provider. get resolves the provider and builds a new bridge on every call; newInstance builds a
 * bridge from a tracker the caller already has.
 */
package com.pelvidor.analytics;

import com.pelvidor.analytics.domain.AnalyticsTracker;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AnalyticsNativeBridge_Factory implements Factory<AnalyticsNativeBridge> {
  private final Provider<AnalyticsTracker> analyticsProvider;

  public AnalyticsNativeBridge_Factory(Provider<AnalyticsTracker> analyticsProvider) {
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public AnalyticsNativeBridge get() {
    return newInstance(analyticsProvider.get());
  }

  public static AnalyticsNativeBridge_Factory create(Provider<AnalyticsTracker> analyticsProvider) {
    return new AnalyticsNativeBridge_Factory(analyticsProvider);
  }

  public static AnalyticsNativeBridge newInstance(AnalyticsTracker analytics) {
    return new AnalyticsNativeBridge(analytics);
  }
}
