/*
 * Gives Dagger the fully qualified name of SceneSortViewModel as a string key for its lazy
 * class-keyed map.
 */
package com.calverex.smart.scene.home.sort;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

@DaggerGenerated
@IdentifierNameString
public final class SceneSortViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.calverex.smart.scene.home.sort.SceneSortViewModel";
}
