/*
 * Supplies the pedestal repository for normal scenes, marked with Singleton scope, by delegating
 * to the module's own provider method. get() passes the stored module to the static helper, which
 * calls the module and rejects a null result through checkNotNullFromProvides.
 */
package com.calverex.smart.scene.repository.di;

import com.calverex.smart.scene.model.NormalScene;
import com.calverex.smart.scene.pedestal.repo.api.ScenePedestalRepository;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class RepositoryModule_ProvideScenePedestalRepositoryFactory implements Factory<ScenePedestalRepository<NormalScene>> {
  /**
   * Must be assigned before get() runs, because the static helper calls straight into it.
   */
  public RepositoryModule module;

  @Override
  public ScenePedestalRepository<NormalScene> get() {
    return provideScenePedestalRepository(module);
  }

  public static ScenePedestalRepository<NormalScene> provideScenePedestalRepository(RepositoryModule instance) {
    // A null return from the module fails here, at provision, rather than later at the point of
    // use.
    return Preconditions.checkNotNullFromProvides(instance.provideScenePedestalRepository());
  }
}
