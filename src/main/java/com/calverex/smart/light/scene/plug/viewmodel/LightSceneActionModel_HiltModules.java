/*
 * Holds the Hilt modules that @OriginatingElement ties to LightSceneActionModel. KeyModule,
 * installed in the view model component, adds the class to Hilt's view model key map, while
 * BindsModule, installed in the singleton component, declares no bindings and so adds nothing
 * there.
 */
package com.calverex.smart.light.scene.plug.viewmodel;

import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@OriginatingElement(
    topLevelClass = LightSceneActionModel.class
)
public final class LightSceneActionModel_HiltModules {
  @Module
  @InstallIn(SingletonComponent.class)
  public abstract static class BindsModule {
  }

  @Module
  @InstallIn(ViewModelComponent.class)
  public static final class KeyModule {
    // Registers the view model class in Hilt's view model key set
    @LazyClassKey(LightSceneActionModel.class)
    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Only the class key matters; the value is a constant true.
      return true;
    }
  }
}
