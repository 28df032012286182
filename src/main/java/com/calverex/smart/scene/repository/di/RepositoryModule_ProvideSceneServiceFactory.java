/*
 * Supplies the Singleton-scoped scene service by delegating to the module's provider method. get()
 * hands the stored module to the static helper, which rejects a null result.
 */
package com.calverex.smart.scene.repository.di;

import com.calverex.smart.scene.api.ISceneService;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class RepositoryModule_ProvideSceneServiceFactory implements Factory<ISceneService> {
  /**
   * Must be set before get() is called, because the helper dereferences it directly.
   */
  public RepositoryModule module;

  @Override
  public ISceneService get() {
    return provideSceneService(module);
  }

  public static ISceneService provideSceneService(RepositoryModule instance) {
    // Null from the module fails here, at provision.
    return Preconditions.checkNotNullFromProvides(instance.provideSceneService());
  }
}
