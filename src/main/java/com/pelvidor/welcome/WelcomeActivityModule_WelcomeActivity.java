/*
 * Registers WelcomeActivity for Dagger Android injection. It binds a subcomponent factory into the
 * multibound injector-factory map under the WelcomeActivity.class key, so injection requests for
 * that activity are routed to this subcomponent.
 */
package com.pelvidor.welcome;

import com.pelvidor.ActivityDeepLinkingModule;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(
  subcomponents = WelcomeActivityModule_WelcomeActivity.WelcomeActivitySubcomponent.class
)
public abstract class WelcomeActivityModule_WelcomeActivity {
  /**
   * Never instantiated, because the module carries only abstract bindings and annotations.
   */
  private WelcomeActivityModule_WelcomeActivity() {}

  @Binds
  @IntoMap
  @ClassKey(WelcomeActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(WelcomeActivitySubcomponent.Factory builder);

  /**
   * Bindings from ActivityDeepLinkingModule are visible only inside this per-activity
   * subcomponent.
   */
  @Subcomponent(
    modules = ActivityDeepLinkingModule.class
  )
  public interface WelcomeActivitySubcomponent extends AndroidInjector<WelcomeActivity> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory<WelcomeActivity> {}
  }
}
