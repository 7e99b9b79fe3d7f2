/*
 * Exposes the companion's Tealium instance with no inputs. create() hands back one lazily built
 * factory, and each get() calls the companion again and rejects a null result.
 */
package com.pelvidor;

import com.tealium.library.Tealium;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationStaticModule_Companion_TealiumFactory implements Factory<Tealium> {
  @Override
  public Tealium get() {
    return tealium();
  }

  public static ApplicationStaticModule_Companion_TealiumFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Tealium tealium() {
    return Preconditions.checkNotNullFromProvides(ApplicationStaticModule.Companion.tealium());
  }

  private static final class InstanceHolder {
    private static final ApplicationStaticModule_Companion_TealiumFactory INSTANCE = new ApplicationStaticModule_Companion_TealiumFactory();
  }
}
