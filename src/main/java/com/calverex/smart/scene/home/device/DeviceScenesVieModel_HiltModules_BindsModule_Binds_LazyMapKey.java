/*
 * Gives Dagger the fully qualified name of DeviceScenesVieModel as a string key for its lazy
 * class-keyed map.
 */
package com.calverex.smart.scene.home.device;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

@DaggerGenerated
@IdentifierNameString
public final class DeviceScenesVieModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.calverex.smart.scene.home.device.DeviceScenesVieModel";
}
