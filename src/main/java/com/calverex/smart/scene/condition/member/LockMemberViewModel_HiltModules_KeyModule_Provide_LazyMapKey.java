/*
 * Stores the LockMemberViewModel class name as the key module's lazy class key, and R8 can rewrite
 * the string after a rename.
 */
package com.calverex.smart.scene.condition.member;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

@IdentifierNameString
@DaggerGenerated
public final class LockMemberViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.calverex.smart.scene.condition.member.LockMemberViewModel";
}
