/*
 * Dagger factory that builds a FileRepository around one Scheduler supplied by a provider. create
 * stores the provider, and get resolves it on every call before constructing the repository.
 */
package com.pelvidor.common.domain;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

public final class FileRepository_Factory implements Factory<FileRepository> {
  private final Provider<Scheduler> ioSchedulerProvider;

  public FileRepository_Factory(Provider<Scheduler> ioSchedulerProvider) {
    this.ioSchedulerProvider = ioSchedulerProvider;
  }

  @Override
  public FileRepository get() {
    // A new repository is created on every call; only the Scheduler may be shared, depending on
    // its provider.
    return newInstance(ioSchedulerProvider.get());
  }

  public static FileRepository_Factory create(Provider<Scheduler> ioSchedulerProvider) {
    return new FileRepository_Factory(ioSchedulerProvider);
  }

  public static FileRepository newInstance(Scheduler ioScheduler) {
    return new FileRepository(ioScheduler);
  }
}
