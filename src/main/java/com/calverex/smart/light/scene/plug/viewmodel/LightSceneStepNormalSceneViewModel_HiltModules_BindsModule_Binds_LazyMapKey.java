package com.calverex.smart.light.scene.plug.viewmodel;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

/**
 * The key is kept as a string so the map can be built without loading the view model class.
 */
@DaggerGenerated
@IdentifierNameString
public final class LightSceneStepNormalSceneViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // Fully qualified name of the view model used as the lazy map key
  public static String lazyClassKeyName = "com.calverex.smart.light.scene.plug.viewmodel.LightSceneStepNormalSceneViewModel";
}
