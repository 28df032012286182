/*
 * Stores the SceneDashboardWholeHouseViewModel class name as the key module's lazy class key, and
 * R8 can rewrite the string when it renames that class.
 */
package com.calverex.smart.scene.home.dashboard;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

@IdentifierNameString
@DaggerGenerated
public final class SceneDashboardWholeHouseViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.calverex.smart.scene.home.dashboard.SceneDashboardWholeHouseViewModel";
}
