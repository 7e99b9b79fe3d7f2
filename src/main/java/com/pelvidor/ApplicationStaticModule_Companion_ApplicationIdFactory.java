/*
 * Supplies the application id string from the companion with no inputs. Both get() and
 * applicationId() end in a null check, and create() always returns the same lazily built instance.
 */
package com.pelvidor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationStaticModule_Companion_ApplicationIdFactory implements Factory<String> {
  @Override
  public String get() {
    return applicationId();
  }

  public static ApplicationStaticModule_Companion_ApplicationIdFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String applicationId() {
    return Preconditions.checkNotNullFromProvides(ApplicationStaticModule.Companion.applicationId());
  }

  private static final class InstanceHolder {
    private static final ApplicationStaticModule_Companion_ApplicationIdFactory INSTANCE = new ApplicationStaticModule_Companion_ApplicationIdFactory();
  }
}
