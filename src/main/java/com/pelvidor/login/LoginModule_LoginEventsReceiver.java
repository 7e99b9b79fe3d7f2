/*
 * Dagger module that registers an injector for LoginEventsReceiver. It binds the receiver's
 * subcomponent factory into the map of AndroidInjector factories under the receiver's class key.
 * dagger.android uses that key at runtime to find the injector for a receiver instance.
 */
package com.pelvidor.login;

import com.pelvidor.analytics.data.LoginEventsReceiver;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(
    subcomponents = LoginModule_LoginEventsReceiver.LoginEventsReceiverSubcomponent.class)
public abstract class LoginModule_LoginEventsReceiver {
  /**
   * The private constructor keeps the module from being created; Dagger only reads its
   * declarations.
   */
  private LoginModule_LoginEventsReceiver() {}

  @Binds
  @IntoMap
  @ClassKey(LoginEventsReceiver.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      LoginEventsReceiverSubcomponent.Factory builder);

  @Subcomponent
  public interface LoginEventsReceiverSubcomponent extends AndroidInjector<LoginEventsReceiver> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<LoginEventsReceiver> {}
  }
}
