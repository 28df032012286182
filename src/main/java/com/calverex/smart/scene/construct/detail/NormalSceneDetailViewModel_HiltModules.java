/*
 * Registers NormalSceneDetailViewModel with Hilt's view model support. KeyModule puts a true value
 * under the view model's lazy class key into the HiltViewModelMap key set, and that entry is what
 * lets Hilt's view model factory inject the class.
 */
package com.calverex.smart.scene.construct.detail;

import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@OriginatingElement(
    topLevelClass = NormalSceneDetailViewModel.class
)
public final class NormalSceneDetailViewModel_HiltModules {
  /**
   * This module is empty and adds no bindings to the component it is installed in.
   */
  @dagger.Module
  @InstallIn(SingletonComponent.class)
  public abstract static class BindsModule {
  }

  @dagger.Module
  @InstallIn(SingletonComponent.class)
  public static final class KeyModule {
    /**
     * The map key registers NormalSceneDetailViewModel as a Hilt view model; the boolean value itself
     * carries no meaning.
     */
    @Provides
    @IntoMap
    @LazyClassKey(NormalSceneDetailViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
