/*
 * Hands out new FirebaseRemoteConfigRepository instances that need no dependencies; every get()
 * constructs another one, while create() returns one shared factory held in InstanceHolder, which
 * the JVM initialises once, on first access.
 */
package com.pelvidor.remoteconfig;

import dagger.internal.Factory;

public final class FirebaseRemoteConfigRepository_Factory implements Factory<FirebaseRemoteConfigRepository> {
  @Override
  public FirebaseRemoteConfigRepository get() {
    return newInstance();
  }

  public static FirebaseRemoteConfigRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FirebaseRemoteConfigRepository newInstance() {
    return new FirebaseRemoteConfigRepository();
  }

  private static final class InstanceHolder {
    private static final FirebaseRemoteConfigRepository_Factory INSTANCE = new FirebaseRemoteConfigRepository_Factory();
  }
}
