/*
 * Sets the tracker field of an existing LoginEventsReceiver from a stored AnalyticsTracker
 * provider.
 */
package com.pelvidor.analytics.data;

import com.pelvidor.analytics.domain.AnalyticsTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginEventsReceiver_MembersInjector implements MembersInjector<LoginEventsReceiver> {
  private final Provider<AnalyticsTracker> trackerProvider;

  public LoginEventsReceiver_MembersInjector(Provider<AnalyticsTracker> trackerProvider) {
    this.trackerProvider = trackerProvider;
  }

  public static MembersInjector<LoginEventsReceiver> create(
      Provider<AnalyticsTracker> trackerProvider) {
    return new LoginEventsReceiver_MembersInjector(trackerProvider);
  }

  @Override
  public void injectMembers(LoginEventsReceiver instance) {
    // Calls the provider once per injection, so each receiver gets whatever instance the binding
    // behind the provider hands out.
    injectTracker(instance, trackerProvider.get());
  }

  public static void injectTracker(LoginEventsReceiver instance, AnalyticsTracker tracker) {
    // Writes the field directly, so tracker on LoginEventsReceiver must not be private.
    instance.tracker = tracker;
  }
}
