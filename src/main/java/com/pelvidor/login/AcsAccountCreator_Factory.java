/*
 * Dagger factory for AcsAccountCreator, which combines an AcsAccountManager, an EnvironmentReader
 * and access to an AccountAddedListener. The other two dependencies are resolved in get, but the
 * listener is not. Its provider itself is passed on, so the creator decides when, and how often,
 * it obtains a listener.
 */
package com.pelvidor.login;

import com.pelvidor.common.environment.EnvironmentReader;

import dagger.internal.Factory;

import javax.inject.Provider;

import uk.co.quanoren.acs.AcsAccountManager;

public final class AcsAccountCreator_Factory implements Factory<AcsAccountCreator> {
  private final Provider<AcsAccountManager> acsAccountManagerProvider;

  private final Provider<AccountAddedListener> accountAddedListenerProvider;

  private final Provider<EnvironmentReader> environmentReaderProvider;

  public AcsAccountCreator_Factory(
      Provider<AcsAccountManager> acsAccountManagerProvider,
      Provider<AccountAddedListener> accountAddedListenerProvider,
      Provider<EnvironmentReader> environmentReaderProvider) {
    this.acsAccountManagerProvider = acsAccountManagerProvider;
    this.accountAddedListenerProvider = accountAddedListenerProvider;
    this.environmentReaderProvider = environmentReaderProvider;
  }

  @Override
  public AcsAccountCreator get() {
    // The listener provider is passed unresolved, so building a creator does not build an
    // AccountAddedListener or that listener's own dependencies.
    return newInstance(
        acsAccountManagerProvider.get(),
        accountAddedListenerProvider,
        environmentReaderProvider.get());
  }

  public static AcsAccountCreator_Factory create(
      Provider<AcsAccountManager> acsAccountManagerProvider,
      Provider<AccountAddedListener> accountAddedListenerProvider,
      Provider<EnvironmentReader> environmentReaderProvider) {
    return new AcsAccountCreator_Factory(
        acsAccountManagerProvider,
        accountAddedListenerProvider,
        environmentReaderProvider);
  }

  /**
   * Takes a Provider instead of an AccountAddedListener, matching the AcsAccountCreator
   * constructor, so direct callers must supply a provider too.
   */
  public static AcsAccountCreator newInstance(
      AcsAccountManager acsAccountManager,
      Provider<AccountAddedListener> accountAddedListenerProvider,
      EnvironmentReader environmentReader) {
    return new AcsAccountCreator(
        acsAccountManager, accountAddedListenerProvider, environmentReader);
  }
}
