/*
 * Provides the main-thread Scheduler from the ProductionRxSchedulersModule singleton. With no
 * dependencies, the factory is stateless and shared through its InstanceHolder.
 */
package com.pelvidor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Scheduler;

public final class ProductionRxSchedulersModule_MainThreadFactory implements Factory<Scheduler> {
  @Override
  public Scheduler get() {
    return mainThread();
  }

  public static ProductionRxSchedulersModule_MainThreadFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * A null Scheduler from the module fails here, at injection time, instead of later when work is
   * scheduled.
   */
  public static Scheduler mainThread() {
    return Preconditions.checkNotNullFromProvides(ProductionRxSchedulersModule.INSTANCE.mainThread());
  }

  private static final class InstanceHolder {
    private static final ProductionRxSchedulersModule_MainThreadFactory INSTANCE = new ProductionRxSchedulersModule_MainThreadFactory();
  }
}
