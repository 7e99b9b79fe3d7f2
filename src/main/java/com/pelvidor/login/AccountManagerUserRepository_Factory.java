/*
 * Dagger factory for AccountManagerUserRepository, which takes two Schedulers, an
 * AcsAccountManager and an EnvironmentReader. The four providers are held until get, which
 * resolves all of them and forwards the values through newInstance to the repository constructor.
 */
package com.pelvidor.login;

import com.pelvidor.common.environment.EnvironmentReader;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

import uk.co.quanoren.acs.AcsAccountManager;

public final class AccountManagerUserRepository_Factory implements Factory<AccountManagerUserRepository> {
  /**
   * ioSchedulerProvider and computationSchedulerProvider share the type Provider<Scheduler>, so
   * the compiler cannot catch them being swapped. Only their position in the constructor, in
   * create and in newInstance keeps each kind of work on its intended scheduler.
   */
  private final Provider<Scheduler> ioSchedulerProvider;

  private final Provider<Scheduler> computationSchedulerProvider;

  private final Provider<AcsAccountManager> acsAccountManagerProvider;

  private final Provider<EnvironmentReader> environmentReaderProvider;

  public AccountManagerUserRepository_Factory(
      Provider<Scheduler> ioSchedulerProvider,
      Provider<Scheduler> computationSchedulerProvider,
      Provider<AcsAccountManager> acsAccountManagerProvider,
      Provider<EnvironmentReader> environmentReaderProvider) {
    this.ioSchedulerProvider = ioSchedulerProvider;
    this.computationSchedulerProvider = computationSchedulerProvider;
    this.acsAccountManagerProvider = acsAccountManagerProvider;
    this.environmentReaderProvider = environmentReaderProvider;
  }

  @Override
  public AccountManagerUserRepository get() {
    // Each call resolves all four providers and builds a new repository.
    return newInstance(
        ioSchedulerProvider.get(),
        computationSchedulerProvider.get(),
        acsAccountManagerProvider.get(),
        environmentReaderProvider.get());
  }

  public static AccountManagerUserRepository_Factory create(
      Provider<Scheduler> ioSchedulerProvider,
      Provider<Scheduler> computationSchedulerProvider,
      Provider<AcsAccountManager> acsAccountManagerProvider,
      Provider<EnvironmentReader> environmentReaderProvider) {
    // create matches the public constructor exactly; it gives wiring code a static entry point.
    return new AccountManagerUserRepository_Factory(
        ioSchedulerProvider,
        computationSchedulerProvider,
        acsAccountManagerProvider,
        environmentReaderProvider);
  }

  /**
   * Argument order matters here too: the first Scheduler is the I/O one and the second is the
   * computation one.
   */
  public static AccountManagerUserRepository newInstance(
      Scheduler ioScheduler,
      Scheduler computationScheduler,
      AcsAccountManager acsAccountManager,
      EnvironmentReader environmentReader) {
    return new AccountManagerUserRepository(
        ioScheduler, computationScheduler, acsAccountManager, environmentReader);
  }
}
