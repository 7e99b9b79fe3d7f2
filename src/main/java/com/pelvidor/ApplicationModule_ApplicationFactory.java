/*
 * Supplies the Application held by ApplicationModule, calling the module's application() again on
 * each get(); Preconditions.checkNotNullFromProvides throws a NullPointerException when that
 * method returns null, so consumers never receive a null Application.
 */
package com.pelvidor;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ApplicationFactory implements Factory<Application> {
  private final ApplicationModule module;

  public ApplicationModule_ApplicationFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Application get() {
    return application(module);
  }

  public static ApplicationModule_ApplicationFactory create(ApplicationModule module) {
    return new ApplicationModule_ApplicationFactory(module);
  }

  public static Application application(ApplicationModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.application());
  }
}
