/*
 * Supplies DeferredDeepLinkUriCache instances, which need no dependencies. get builds a new cache
 * on each call, so callers share one cache only if the binding that wraps this factory keeps a
 * single instance.
 */
package com.pelvidor.branch;

import dagger.internal.Factory;

public final class DeferredDeepLinkUriCache_Factory implements Factory<DeferredDeepLinkUriCache> {
  @Override
  public DeferredDeepLinkUriCache get() {
    return newInstance();
  }

  public static DeferredDeepLinkUriCache_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DeferredDeepLinkUriCache newInstance() {
    return new DeferredDeepLinkUriCache();
  }

  /**
   * Lazily created shared factory that create returns on every call.
   */
  private static final class InstanceHolder {
    private static final DeferredDeepLinkUriCache_Factory INSTANCE = new DeferredDeepLinkUriCache_Factory();
  }
}
