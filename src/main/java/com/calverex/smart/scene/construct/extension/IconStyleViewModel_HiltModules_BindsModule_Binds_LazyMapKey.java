/*
 * Keeps the fully qualified IconStyleViewModel class name as the binds module's lazy class key,
 * which R8 can rewrite after a rename.
 */
package com.calverex.smart.scene.construct.extension;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

@IdentifierNameString
@DaggerGenerated
public final class IconStyleViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.calverex.smart.scene.construct.extension.IconStyleViewModel";
}
