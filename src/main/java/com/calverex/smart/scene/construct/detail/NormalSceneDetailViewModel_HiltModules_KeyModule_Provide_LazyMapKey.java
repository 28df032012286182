/*
 * Stores the NormalSceneDetailViewModel class name as the key module's lazy class key, and R8 can
 * rewrite the string after renaming that class.
 */
package com.calverex.smart.scene.construct.detail;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

@IdentifierNameString
@DaggerGenerated
public final class NormalSceneDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.calverex.smart.scene.construct.detail.NormalSceneDetailViewModel";
}
