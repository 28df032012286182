/*
 * Registers SceneSortViewModel with Hilt's view model lookup: an empty binds module, plus a key
 * module that puts the class into the Hilt view model key set, both installed in the singleton
 * component.
 */
package com.calverex.smart.scene.home.sort;

import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@OriginatingElement(
    topLevelClass = SceneSortViewModel.class
)
public final class SceneSortViewModel_HiltModules {
  /**
   * Declares no bindings; the view model is built directly by SceneSortViewModel_Factory.
   */
  @dagger.Module
  @InstallIn(SingletonComponent.class)
  public abstract static class BindsModule {
  }

  @dagger.Module
  @InstallIn(SingletonComponent.class)
  public static final class KeyModule {
    /**
     * The map key registers SceneSortViewModel as a Hilt view model; the boolean value itself
     * carries no meaning.
     */
    @Provides
    @IntoMap
    @LazyClassKey(SceneSortViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
