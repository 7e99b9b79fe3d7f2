/*
 * Dagger factory for ProductionEnvironmentReader, which needs no dependencies. Every caller of
 * create gets the same factory, while get still returns a new reader each time.
 */
package com.pelvidor.common.environment;

import dagger.internal.Factory;

public final class ProductionEnvironmentReader_Factory implements Factory<ProductionEnvironmentReader> {
  @Override
  public ProductionEnvironmentReader get() {
    return newInstance();
  }

  public static ProductionEnvironmentReader_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ProductionEnvironmentReader newInstance() {
    return new ProductionEnvironmentReader();
  }

  /**
   * The holder class delays creating the shared factory until create first reads INSTANCE, and JVM
   * class initialisation makes that happen exactly once.
   */
  private static final class InstanceHolder {
    private static final ProductionEnvironmentReader_Factory INSTANCE = new ProductionEnvironmentReader_Factory();
  }
}
