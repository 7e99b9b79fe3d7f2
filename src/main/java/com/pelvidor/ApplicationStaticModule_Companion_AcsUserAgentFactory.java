/*
 * Provides the ACS UserAgent, which needs no inputs. Because the factory holds no state, every
 * create() call returns one shared instance.
 */
package com.pelvidor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import uk.co.quanoren.acs.network.UserAgent;

public final class ApplicationStaticModule_Companion_AcsUserAgentFactory implements Factory<UserAgent> {
  @Override
  public UserAgent get() {
    return acsUserAgent();
  }

  public static ApplicationStaticModule_Companion_AcsUserAgentFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static UserAgent acsUserAgent() {
    return Preconditions.checkNotNullFromProvides(ApplicationStaticModule.Companion.acsUserAgent());
  }

  /**
   * This holder class delays building the shared instance until create() first touches it. JVM
   * class initialisation makes that single construction thread-safe.
   */
  private static final class InstanceHolder {
    private static final ApplicationStaticModule_Companion_AcsUserAgentFactory INSTANCE = new ApplicationStaticModule_Companion_AcsUserAgentFactory();
  }
}
