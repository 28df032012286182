/*
 * Gets the scene app data source from the SceneAppModule held in module and rejects a null result.
 */
package com.calverex.smart.scene.home.tab.app.module;

import com.calverex.smart.scene.home.tab.app.source.ISceneAppDataSource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class SceneAppModule_ProvideSceneAppDataSourceFactory implements Factory<ISceneAppDataSource> {
  /**
   * Must be assigned before get() runs; this is the module whose provideSceneAppDataSource() is
   * called.
   */
  public SceneAppModule module;

  @Override
  public ISceneAppDataSource get() {
    return provideSceneAppDataSource(module);
  }

  public static ISceneAppDataSource provideSceneAppDataSource(SceneAppModule instance) {
    // checkNotNullFromProvides throws if the module method returns null, so callers never get a
    // null source.
    return Preconditions.checkNotNullFromProvides(instance.provideSceneAppDataSource());
  }
}
