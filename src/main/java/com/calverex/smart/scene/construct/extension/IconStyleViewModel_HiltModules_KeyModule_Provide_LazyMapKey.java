/*
 * Holds IconStyleViewModel's fully qualified class name as text, the lazy class key under which
 * the key module's provide entry is mapped.
 */
package com.calverex.smart.scene.construct.extension;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

@DaggerGenerated
@IdentifierNameString
public final class IconStyleViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.calverex.smart.scene.construct.extension.IconStyleViewModel";
}
