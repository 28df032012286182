/*
 * Holds SceneAppViewModel's fully qualified class name, used as the lazy class key of its map
 * entry.
 */
package com.calverex.smart.scene.home.tab.app;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

@DaggerGenerated
@IdentifierNameString
public final class SceneAppViewModel_HiltModules_KeyModule_Provide_LazyMapKey {

  public static String lazyClassKeyName = "com.calverex.smart.scene.home.tab.app.SceneAppViewModel";
}
