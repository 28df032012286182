/*
 * Holds the EffectivePeriodViewModel class name as a Hilt lazy map key, and R8 can update the
 * string when it renames that class.
 */
package com.calverex.smart.scene.construct.extension;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

@IdentifierNameString
@DaggerGenerated
public final class EffectivePeriodViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.calverex.smart.scene.construct.extension.EffectivePeriodViewModel";
}
