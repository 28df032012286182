/*
 * Stores the fully qualified WeatherListViewModel class name as a lazy class key, and R8 can
 * rewrite the string when it renames that class.
 */
package com.calverex.smart.scene.condition.weather;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

@IdentifierNameString
@DaggerGenerated
public final class WeatherListViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.calverex.smart.scene.condition.weather.WeatherListViewModel";
}
