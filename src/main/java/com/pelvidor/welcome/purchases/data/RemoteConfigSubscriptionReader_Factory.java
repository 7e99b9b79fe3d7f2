/*
 * Dagger factory for RemoteConfigSubscriptionReader, which it wires with a RemoteConfigReader and
 * an RxJava Scheduler named for IO work. get() resolves both providers on every call and returns a
 * fresh reader. create() wraps the providers, while newInstance() takes values that are already
 * resolved.
 */
package com.pelvidor.welcome.purchases.data;

import com.pelvidor.remoteconfig.RemoteConfigReader;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

public final class RemoteConfigSubscriptionReader_Factory implements Factory<RemoteConfigSubscriptionReader> {
  private final Provider<RemoteConfigReader> remoteConfigReaderProvider;

  private final Provider<Scheduler> ioSchedulerProvider;

  public RemoteConfigSubscriptionReader_Factory(
      Provider<RemoteConfigReader> remoteConfigReaderProvider,
      Provider<Scheduler> ioSchedulerProvider) {
    this.remoteConfigReaderProvider = remoteConfigReaderProvider;
    this.ioSchedulerProvider = ioSchedulerProvider;
  }

  @Override
  public RemoteConfigSubscriptionReader get() {
    // The reader comes first and the scheduler second, matching the order of the constructor's
    // parameters.
    return newInstance(remoteConfigReaderProvider.get(), ioSchedulerProvider.get());
  }

  public static RemoteConfigSubscriptionReader_Factory create(
      Provider<RemoteConfigReader> remoteConfigReaderProvider,
      Provider<Scheduler> ioSchedulerProvider) {
    return new RemoteConfigSubscriptionReader_Factory(remoteConfigReaderProvider, ioSchedulerProvider);
  }

  public static RemoteConfigSubscriptionReader newInstance(RemoteConfigReader remoteConfigReader,
      Scheduler ioScheduler) {
    return new RemoteConfigSubscriptionReader(remoteConfigReader, ioScheduler);
  }
}
