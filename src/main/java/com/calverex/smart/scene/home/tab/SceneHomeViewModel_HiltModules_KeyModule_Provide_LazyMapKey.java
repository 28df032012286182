/*
 * Holds SceneHomeViewModel's class name as the lazy map key for KeyModule's provide binding.
 */
package com.calverex.smart.scene.home.tab;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

@DaggerGenerated
@IdentifierNameString
public final class SceneHomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.calverex.smart.scene.home.tab.SceneHomeViewModel";
}
