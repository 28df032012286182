/*
 * Supplies Dagger with the fully qualified name of DelayExecutionViewModel as a string key for a
 * lazily keyed map binding.
 */
package com.calverex.smart.scene.home.manual;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

@DaggerGenerated
@IdentifierNameString
public final class DelayExecutionViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.calverex.smart.scene.home.manual.DelayExecutionViewModel";
}
