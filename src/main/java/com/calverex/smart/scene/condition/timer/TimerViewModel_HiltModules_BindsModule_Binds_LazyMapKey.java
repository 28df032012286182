/*
 * Keeps the TimerViewModel class name as the binds module's lazy map key, which R8 can rewrite
 * after a rename.
 */
package com.calverex.smart.scene.condition.timer;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

@IdentifierNameString
@DaggerGenerated
public final class TimerViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.calverex.smart.scene.condition.timer.TimerViewModel";
}
