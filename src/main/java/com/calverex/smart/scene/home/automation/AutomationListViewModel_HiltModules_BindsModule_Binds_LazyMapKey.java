/*
 * Stores the AutomationListViewModel class name as a Hilt lazy map key, and R8 can update the
 * string when it renames that class.
 */
package com.calverex.smart.scene.home.automation;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

@IdentifierNameString
@DaggerGenerated
public final class AutomationListViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.calverex.smart.scene.home.automation.AutomationListViewModel";
}
