/*
 * Supplies new BranchLinkAttributionInitializer objects, which take no dependencies. create always
 * returns the one shared factory.
 */
package com.pelvidor.branch;

import dagger.internal.Factory;

public final class BranchLinkAttributionInitializer_Factory implements Factory<BranchLinkAttributionInitializer> {
  @Override
  public BranchLinkAttributionInitializer get() {
    return newInstance();
  }

  public static BranchLinkAttributionInitializer_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static BranchLinkAttributionInitializer newInstance() {
    return new BranchLinkAttributionInitializer();
  }

  /**
   * Lazy holder: the shared factory is created on the first create call, and class initialization
   * ensures that happens only once.
   */
  private static final class InstanceHolder {
    private static final BranchLinkAttributionInitializer_Factory INSTANCE = new BranchLinkAttributionInitializer_Factory();
  }
}
