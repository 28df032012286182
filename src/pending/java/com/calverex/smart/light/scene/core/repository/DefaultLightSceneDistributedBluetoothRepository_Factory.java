/*
 * Dagger factory for DefaultLightSceneDistributedBluetoothRepository, which takes no dependencies.
 * get and newInstance build a new repository on each call, and InstanceHolder keeps one shared
 * factory instance for reuse.
 */
package com.calverex.smart.light.scene.core.repository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class DefaultLightSceneDistributedBluetoothRepository_Factory implements Factory<DefaultLightSceneDistributedBluetoothRepository> {
  @Override
  public DefaultLightSceneDistributedBluetoothRepository get() {
    return newInstance();
  }

  public static DefaultLightSceneDistributedBluetoothRepository newInstance() {
    return new DefaultLightSceneDistributedBluetoothRepository();
  }

  public static final class InstanceHolder {
    public static final DefaultLightSceneDistributedBluetoothRepository_Factory INSTANCE = new DefaultLightSceneDistributedBluetoothRepository_Factory();
  }
}
