/*
 * Creates RxBranch objects from an Application and an Activity, resolving each from its provider
 * on every get call.
 */
package com.pelvidor.branch;

import android.app.Activity;
import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RxBranch_Factory implements Factory<RxBranch> {
  private final Provider<Application> applicationProvider;

  private final Provider<Activity> activityProvider;

  public RxBranch_Factory(Provider<Application> applicationProvider,
      Provider<Activity> activityProvider) {
    this.applicationProvider = applicationProvider;
    this.activityProvider = activityProvider;
  }

  @Override
  public RxBranch get() {
    // Both providers are called every time, so get works only where the Activity provider can
    // supply an Activity at that moment.
    return newInstance(applicationProvider.get(), activityProvider.get());
  }

  public static RxBranch_Factory create(Provider<Application> applicationProvider,
      Provider<Activity> activityProvider) {
    return new RxBranch_Factory(applicationProvider, activityProvider);
  }

  /**
   * Builds directly from an Application and an Activity the caller already holds, without going
   * through any providers.
   */
  public static RxBranch newInstance(Application application, Activity activity) {
    return new RxBranch(application, activity);
  }
}
