/*
 * Dagger module that adds PuzzleActivity to dagger.android's map of injector factories, keyed by
 * the activity's class. The value is the factory of a subcomponent that injects the activity.
 */
package com.pelvidor.puzzle;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(
    subcomponents = PuzzleActivityModule_PuzzleActivity.PuzzleActivitySubcomponent.class)
public abstract class PuzzleActivityModule_PuzzleActivity {
  private PuzzleActivityModule_PuzzleActivity() {}

  /**
   * The subcomponent factory itself becomes the map value, widened to the wildcard injector
   * factory type, so no extra provider method is needed.
   */
  @Binds
  @IntoMap
  @ClassKey(PuzzleActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      PuzzleActivitySubcomponent.Factory builder);

  @Subcomponent
  public interface PuzzleActivitySubcomponent extends AndroidInjector<PuzzleActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<PuzzleActivity> {}
  }
}
