/*
 * Dagger factory for the boolean that the key module adds to the view model key set; both get and
 * the static provide defer to KeyModule.provide.
 */
package com.calverex.smart.scene.construct.detail;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class NormalSceneDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static boolean provide() {
    return NormalSceneDetailViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * One shared instance, since the factory holds no state; the JVM creates it when this holder
   * class is first used.
   */
  public static final class InstanceHolder {
    public static final NormalSceneDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new NormalSceneDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
