/*
 * Each get() call makes a new SceneAppCacheStore through its no-argument constructor.
 */
package com.calverex.smart.scene.home.tab.app.cache;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class SceneAppCacheStore_Factory implements Factory<SceneAppCacheStore> {
  @Override
  public SceneAppCacheStore get() {
    return newInstance();
  }

  public static SceneAppCacheStore newInstance() {
    return new SceneAppCacheStore();
  }

  public static final class InstanceHolder {
    /**
     * The factory has no fields, so this one instance serves every caller.
     */
    public static final SceneAppCacheStore_Factory INSTANCE = new SceneAppCacheStore_Factory();
  }
}
