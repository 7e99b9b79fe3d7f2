/*
 * Creates WelcomeStateHolder instances, each wrapping the WelcomeScreen that screenProvider yields
 * on that get() call.
 */
package com.pelvidor.welcome;

import com.pelvidor.welcome.mvi.WelcomeScreen;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WelcomeStateHolder_Factory implements Factory<WelcomeStateHolder> {
  private final Provider<WelcomeScreen> screenProvider;

  public WelcomeStateHolder_Factory(Provider<WelcomeScreen> screenProvider) {
    this.screenProvider = screenProvider;
  }

  @Override
  public WelcomeStateHolder get() {
    return newInstance(screenProvider.get());
  }

  public static WelcomeStateHolder_Factory create(Provider<WelcomeScreen> screenProvider) {
    return new WelcomeStateHolder_Factory(screenProvider);
  }

  /**
   * Wraps a given screen in a holder without going through providers.
   */
  public static WelcomeStateHolder newInstance(WelcomeScreen screen) {
    return new WelcomeStateHolder(screen);
  }
}
