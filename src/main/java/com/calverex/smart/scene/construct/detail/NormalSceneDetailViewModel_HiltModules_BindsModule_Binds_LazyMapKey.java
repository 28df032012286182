/*
 * Holds the view model's fully qualified class name as text, the key its lazy class map entry is
 * looked up by.
 */
package com.calverex.smart.scene.construct.detail;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

@DaggerGenerated
@IdentifierNameString
public final class NormalSceneDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.calverex.smart.scene.construct.detail.NormalSceneDetailViewModel";
}
