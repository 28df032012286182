/*
 * Holds the ChooseCityViewModel class name as a Hilt lazy class key, and R8 updates the string
 * when it renames that class.
 */
package com.calverex.smart.scene.condition.position;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

@IdentifierNameString
@DaggerGenerated
public final class ChooseCityViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.calverex.smart.scene.condition.position.ChooseCityViewModel";
}
