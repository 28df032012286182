/*
 * Builds a SceneAppRepository by taking a data source from sourceProvider and passing it to the
 * module's provideSceneAppRepository. Both fields must be assigned before get() runs, and each
 * call asks for a new source.
 */
package com.calverex.smart.scene.home.tab.app.module;

import com.calverex.smart.scene.home.tab.app.repository.SceneAppRepository;
import com.calverex.smart.scene.home.tab.app.source.ISceneAppDataSource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class SceneAppModule_ProvideSceneAppRepositoryFactory implements Factory<SceneAppRepository> {
  public SceneAppModule module;

  public Provider<ISceneAppDataSource> sourceProvider;

  @Override
  public SceneAppRepository get() {
    return provideSceneAppRepository(module, sourceProvider.get());
  }

  public static SceneAppRepository provideSceneAppRepository(SceneAppModule instance,
      ISceneAppDataSource source) {
    // If the module returns a null repository, checkNotNullFromProvides throws instead of passing
    // null on.
    return Preconditions.checkNotNullFromProvides(instance.provideSceneAppRepository(source));
  }
}
