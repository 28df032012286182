/*
 * Exposes KeyModule.provide() as a Factory<Boolean>: get() boxes the constant true, and the static
 * provide() lets callers skip the factory object.
 */
package com.calverex.smart.light.scene.plug.viewmodel;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class LightSceneActionModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static boolean provide() {
    return LightSceneActionModel_HiltModules.KeyModule.provide();
  }

  /**
   * Lazily created single instance; the factory has no fields, so one object can serve every
   * request.
   */
  public static final class InstanceHolder {
    public static final LightSceneActionModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LightSceneActionModel_HiltModules_KeyModule_ProvideFactory();
  }
}
