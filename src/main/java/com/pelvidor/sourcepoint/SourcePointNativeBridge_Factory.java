/*
 * Dagger factory for SourcePointNativeBridge, which takes no constructor arguments; create()
 * always returns the same factory, while every get() returns a new bridge.
 */
package com.pelvidor.sourcepoint;

import dagger.internal.Factory;

public final class SourcePointNativeBridge_Factory implements Factory<SourcePointNativeBridge> {
  @Override
  public SourcePointNativeBridge get() {
    return newInstance();
  }

  public static SourcePointNativeBridge_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SourcePointNativeBridge newInstance() {
    return new SourcePointNativeBridge();
  }

  /**
   * The holder class defers creating the shared factory until create() first touches it.
   */
  private static final class InstanceHolder {
    private static final SourcePointNativeBridge_Factory INSTANCE = new SourcePointNativeBridge_Factory();
  }
}
