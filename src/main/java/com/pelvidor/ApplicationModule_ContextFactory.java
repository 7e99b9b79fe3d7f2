/*
 * Supplies the Android Context held by an ApplicationModule instance to Dagger. get() delegates to
 * the static context(), which asks the module for it and rejects a null result.
 */
package com.pelvidor;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ContextFactory implements Factory<Context> {
  private final ApplicationModule module;

  public ApplicationModule_ContextFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return context(module);
  }

  public static ApplicationModule_ContextFactory create(ApplicationModule module) {
    return new ApplicationModule_ContextFactory(module);
  }

  /**
   * If the module's context() returns null, this throws a NullPointerException rather than handing
   * null to anything that depends on Context.
   */
  public static Context context(ApplicationModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.context());
  }
}
