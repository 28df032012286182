/*
 * Holds the fully qualified LinkageTypeViewModel class name as the binds module's lazy map key,
 * kept in step with renaming by R8.
 */
package com.calverex.smart.scene.action.linkage;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

@IdentifierNameString
@DaggerGenerated
public final class LinkageTypeViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.calverex.smart.scene.action.linkage.LinkageTypeViewModel";
}
