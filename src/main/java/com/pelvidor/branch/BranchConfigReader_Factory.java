/*
 * Supplies BranchConfigReader instances, which need no dependencies. get returns a new reader on
 * every call, while create always returns the one shared factory.
 */
package com.pelvidor.branch;

import dagger.internal.Factory;

public final class BranchConfigReader_Factory implements Factory<BranchConfigReader> {
  @Override
  public BranchConfigReader get() {
    return newInstance();
  }

  public static BranchConfigReader_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static BranchConfigReader newInstance() {
    return new BranchConfigReader();
  }

  /**
   * The holder defers creating the shared factory until create is first called.
   */
  private static final class InstanceHolder {
    private static final BranchConfigReader_Factory INSTANCE = new BranchConfigReader_Factory();
  }
}
