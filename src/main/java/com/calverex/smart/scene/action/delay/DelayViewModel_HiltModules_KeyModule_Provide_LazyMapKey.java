/*
 * Stores the DelayViewModel class name as the key module's lazy map key, which lets R8 rename that
 * class and update this string.
 */
package com.calverex.smart.scene.action.delay;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

@IdentifierNameString
@DaggerGenerated
public final class DelayViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.calverex.smart.scene.action.delay.DelayViewModel";
}
