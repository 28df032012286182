/*
 * Supplies Dagger with the fully qualified name of OfflineDeviceListModel as a string key for a
 * lazily keyed map binding.
 */
package com.calverex.smart.scene.home.offline;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

@DaggerGenerated
@IdentifierNameString
public final class OfflineDeviceListModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.calverex.smart.scene.home.offline.OfflineDeviceListModel";
}
