/*
 * Keeps the fully qualified SceneDashboardDPCViewModel class name as a lazy class key, which R8
 * can rewrite when that class is renamed.
 */
package com.calverex.smart.scene.home.dashboard;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

@IdentifierNameString
@DaggerGenerated
public final class SceneDashboardDPCViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.calverex.smart.scene.home.dashboard.SceneDashboardDPCViewModel";
}
