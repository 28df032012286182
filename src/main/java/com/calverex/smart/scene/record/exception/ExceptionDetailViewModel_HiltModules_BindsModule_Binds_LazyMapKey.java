/*
 * Supplies Dagger with the fully qualified name of ExceptionDetailViewModel as a string key for a
 * lazily keyed map binding.
 */
package com.calverex.smart.scene.record.exception;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

@DaggerGenerated
@IdentifierNameString
public final class ExceptionDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.calverex.smart.scene.record.exception.ExceptionDetailViewModel";
}
