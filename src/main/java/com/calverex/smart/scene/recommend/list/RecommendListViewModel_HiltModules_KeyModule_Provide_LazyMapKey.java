/*
 * Stores the fully qualified name of RecommendListViewModel so Dagger can key its provided entry
 * by string instead of class literal.
 */
package com.calverex.smart.scene.recommend.list;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

@DaggerGenerated
@IdentifierNameString
public final class RecommendListViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.calverex.smart.scene.recommend.list.RecommendListViewModel";
}
