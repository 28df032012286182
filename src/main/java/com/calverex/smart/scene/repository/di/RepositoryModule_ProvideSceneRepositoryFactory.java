/*
 * Supplies the Singleton-scoped scene repository by delegating to the module's provider method.
 * get() routes the stored module through the static helper, which rejects a null result.
 */
package com.calverex.smart.scene.repository.di;

import com.calverex.smart.scene.repository.api.SceneRepository;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class RepositoryModule_ProvideSceneRepositoryFactory implements Factory<SceneRepository> {
  /**
   * Must be set before get() is called, because the helper dereferences it directly.
   */
  public RepositoryModule module;

  @Override
  public SceneRepository get() {
    return provideSceneRepository(module);
  }

  public static SceneRepository provideSceneRepository(RepositoryModule instance) {
    // Null from the module fails here, at provision.
    return Preconditions.checkNotNullFromProvides(instance.provideSceneRepository());
  }
}
