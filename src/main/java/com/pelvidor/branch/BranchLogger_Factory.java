/*
 * Creates a BranchLogger around a Context from the stored provider, resolving it on each get call.
 * Each logger therefore receives whatever Context the binding supplies at that moment.
 */
package com.pelvidor.branch;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BranchLogger_Factory implements Factory<BranchLogger> {
  private final Provider<Context> contextProvider;

  public BranchLogger_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BranchLogger get() {
    return newInstance(contextProvider.get());
  }

  public static BranchLogger_Factory create(Provider<Context> contextProvider) {
    return new BranchLogger_Factory(contextProvider);
  }

  /**
   * Builds from a Context passed in directly, skipping the provider.
   */
  public static BranchLogger newInstance(Context context) {
    return new BranchLogger(context);
  }
}
