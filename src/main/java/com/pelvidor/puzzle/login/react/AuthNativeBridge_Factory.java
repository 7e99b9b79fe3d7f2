/*
 * Dagger factory for AuthNativeBridge, which takes no dependencies; create() returns one shared
 * factory, and each get() builds a new bridge.
 */
package com.pelvidor.puzzle.login.react;

import dagger.internal.Factory;

public final class AuthNativeBridge_Factory implements Factory<AuthNativeBridge> {
  @Override
  public AuthNativeBridge get() {
    return newInstance();
  }

  public static AuthNativeBridge_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AuthNativeBridge newInstance() {
    return new AuthNativeBridge();
  }

  /**
   * The JVM initializes this holder class, and so INSTANCE, once, on the first create() call.
   */
  private static final class InstanceHolder {
    private static final AuthNativeBridge_Factory INSTANCE = new AuthNativeBridge_Factory();
  }
}
