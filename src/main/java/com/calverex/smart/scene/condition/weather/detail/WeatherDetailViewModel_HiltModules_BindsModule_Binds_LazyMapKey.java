/*
 * Holds the WeatherDetailViewModel class name as the binds module's lazy map key, so R8 can keep
 * the string in step with that class's name.
 */
package com.calverex.smart.scene.condition.weather.detail;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

@IdentifierNameString
@DaggerGenerated
public final class WeatherDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.calverex.smart.scene.condition.weather.detail.WeatherDetailViewModel";
}
