package com.calverex.smart.light.scene.plug.viewmodel;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

/**
 * Must name the same class as the key module's LazyClassKey for the key set entry to match.
 */
@DaggerGenerated
@IdentifierNameString
public final class LightSceneCreateVM_HiltModules_KeyModule_Provide_LazyMapKey {
  // Fully qualified name of the view model used as the lazy map key
  public static String lazyClassKeyName = "com.calverex.smart.light.scene.plug.viewmodel.LightSceneCreateVM";
}
