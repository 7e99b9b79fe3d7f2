/*
 * Returns the io Scheduler through the ProductionRxSchedulersModule.INSTANCE object. Every get()
 * repeats the lookup and throws a NullPointerException if it yields null.
 */
package com.pelvidor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Scheduler;

public final class ProductionRxSchedulersModule_IoFactory implements Factory<Scheduler> {
  @Override
  public Scheduler get() {
    return io();
  }

  public static ProductionRxSchedulersModule_IoFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Scheduler io() {
    return Preconditions.checkNotNullFromProvides(ProductionRxSchedulersModule.INSTANCE.io());
  }

  private static final class InstanceHolder {
    private static final ProductionRxSchedulersModule_IoFactory INSTANCE = new ProductionRxSchedulersModule_IoFactory();
  }
}
