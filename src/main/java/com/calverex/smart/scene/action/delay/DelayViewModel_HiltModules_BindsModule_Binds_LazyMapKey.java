/*
 * Holds the DelayViewModel class name as a Hilt lazy class key, and R8 can rewrite the string when
 * it renames that class.
 */
package com.calverex.smart.scene.action.delay;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

@IdentifierNameString
@DaggerGenerated
public final class DelayViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.calverex.smart.scene.action.delay.DelayViewModel";
}
