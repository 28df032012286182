package com.calverex.smart.scene.construct.extension;

import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Hilt modules that register IconStyleViewModel.
 */
@OriginatingElement(
    topLevelClass = IconStyleViewModel.class
)
public final class IconStyleViewModel_HiltModules {

  /**
   * Left empty; the view model is registered only through the key set below.
   */
  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {

    /**
     * The true value is only a marker. Its presence in the key set marks IconStyleViewModel
     * as a Hilt-injected view model.
     */
    @Provides
    @IntoMap
    @LazyClassKey(IconStyleViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
