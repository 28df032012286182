/*
 * Dagger factory for KeyModule's boolean key-set entry, delegating to KeyModule.provide.
 */
package com.calverex.smart.scene.recommend.aigc;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class DeviceRecommendViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Boxes the constant from provide, so every call yields true.
    return provide();
  }

  public static boolean provide() {
    return DeviceRecommendViewModel_HiltModules.KeyModule.provide();
  }

  // The single shared factory, created when the holder class is first loaded; sharing it works
  // because the factory holds no state.
  public static final class InstanceHolder {
    @SuppressWarnings("nullness")
    public static final DeviceRecommendViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DeviceRecommendViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
