/*
 * Supplies NetworkSourcepointReader instances, each built from the Context that contextProvider
 * returns when get() is called. The factory keeps no reader between calls.
 */
package com.pelvidor.sourcepoint.data.network;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NetworkSourcepointReader_Factory implements Factory<NetworkSourcepointReader> {
  private final Provider<Context> contextProvider;

  public NetworkSourcepointReader_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public NetworkSourcepointReader get() {
    return newInstance(contextProvider.get());
  }

  public static NetworkSourcepointReader_Factory create(Provider<Context> contextProvider) {
    return new NetworkSourcepointReader_Factory(contextProvider);
  }

  /**
   * Passes the given Context straight to the constructor, with no provider involved.
   */
  public static NetworkSourcepointReader newInstance(Context context) {
    return new NetworkSourcepointReader(context);
  }
}
