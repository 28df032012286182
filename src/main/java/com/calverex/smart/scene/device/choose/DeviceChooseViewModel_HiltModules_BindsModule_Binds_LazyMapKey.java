/*
 * Holds the DeviceChooseViewModel class name as the binds module's lazy class key, and R8 can
 * rewrite the string after renaming that class.
 */
package com.calverex.smart.scene.device.choose;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

@IdentifierNameString
@DaggerGenerated
public final class DeviceChooseViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.calverex.smart.scene.device.choose.DeviceChooseViewModel";
}
