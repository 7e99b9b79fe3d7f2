/*
 * Supplies the computation Scheduler by calling computation() on the ProductionRxSchedulersModule
 * singleton object, not on a module instance passed in. So no provider fields are needed, and
 * create() returns one shared factory.
 */
package com.pelvidor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Scheduler;

public final class ProductionRxSchedulersModule_ComputationFactory implements Factory<Scheduler> {
  @Override
  public Scheduler get() {
    return computation();
  }

  public static ProductionRxSchedulersModule_ComputationFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Scheduler computation() {
    return Preconditions.checkNotNullFromProvides(ProductionRxSchedulersModule.INSTANCE.computation());
  }

  private static final class InstanceHolder {
    private static final ProductionRxSchedulersModule_ComputationFactory INSTANCE = new ProductionRxSchedulersModule_ComputationFactory();
  }
}
