/*
 * Stores the fully qualified name of OfflineDeviceListModel so Dagger can key its provided entry
 * by string instead of class literal.
 */
package com.calverex.smart.scene.home.offline;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

@DaggerGenerated
@IdentifierNameString
public final class OfflineDeviceListModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.calverex.smart.scene.home.offline.OfflineDeviceListModel";
}
