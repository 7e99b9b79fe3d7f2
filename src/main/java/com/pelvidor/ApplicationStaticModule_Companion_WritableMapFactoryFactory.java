/*
 * Provides the WritableMapFactory from the companion. The factory needs no dependencies, so it is
 * a stateless singleton obtained through create().
 */
package com.pelvidor;

import com.pelvidor.common.rn.data.WritableMapFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationStaticModule_Companion_WritableMapFactoryFactory implements Factory<WritableMapFactory> {
  @Override
  public WritableMapFactory get() {
    return writableMapFactory();
  }

  public static ApplicationStaticModule_Companion_WritableMapFactoryFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static WritableMapFactory writableMapFactory() {
    return Preconditions.checkNotNullFromProvides(ApplicationStaticModule.Companion.writableMapFactory());
  }

  /**
   * INSTANCE is initialised on first access, which the JVM guarantees happens only once across
   * threads.
   */
  private static final class InstanceHolder {
    private static final ApplicationStaticModule_Companion_WritableMapFactoryFactory INSTANCE = new ApplicationStaticModule_Companion_WritableMapFactoryFactory();
  }
}
