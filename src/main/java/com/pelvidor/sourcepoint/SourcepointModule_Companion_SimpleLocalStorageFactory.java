/*
 * Supplies a SimpleLocalStorage to Dagger by calling simpleLocalStorage on SourcepointModule's
 * companion object with a Context and an I/O Scheduler. get() resolves both providers on each call
 * and routes them through the static simpleLocalStorage method, which null-checks the module's
 * result. This factory caches nothing, so whether the storage is shared depends on the module
 * method.
 */
package com.pelvidor.sourcepoint;

import android.content.Context;

import com.pelvidor.domain.SimpleLocalStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Scheduler;

import javax.inject.Provider;

public final class SourcepointModule_Companion_SimpleLocalStorageFactory implements Factory<SimpleLocalStorage> {
  private final Provider<Context> contextProvider;

  private final Provider<Scheduler> ioSchedulerProvider;

  public SourcepointModule_Companion_SimpleLocalStorageFactory(Provider<Context> contextProvider,
      Provider<Scheduler> ioSchedulerProvider) {
    this.contextProvider = contextProvider;
    this.ioSchedulerProvider = ioSchedulerProvider;
  }

  @Override
  public SimpleLocalStorage get() {
    return simpleLocalStorage(contextProvider.get(), ioSchedulerProvider.get());
  }

  public static SourcepointModule_Companion_SimpleLocalStorageFactory create(
      Provider<Context> contextProvider, Provider<Scheduler> ioSchedulerProvider) {
    return new SourcepointModule_Companion_SimpleLocalStorageFactory(contextProvider, ioSchedulerProvider);
  }

  public static SimpleLocalStorage simpleLocalStorage(Context context, Scheduler ioScheduler) {
    // A null return from the module fails here with NullPointerException instead of reaching the
    // code that injects the storage.
    return Preconditions.checkNotNullFromProvides(SourcepointModule.Companion.simpleLocalStorage(context, ioScheduler));
  }
}
