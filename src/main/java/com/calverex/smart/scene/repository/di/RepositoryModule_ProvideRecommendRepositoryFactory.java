/*
 * Dagger factory for RecommendRepository. get reads the scene service from sceneServiceProvider
 * and passes it, with the module, to the static provideRecommendRepository. That method throws if
 * the module returns null. Both public fields must be set before get. Each call builds through the
 * module again, and caching is left to the component.
 */
package com.calverex.smart.scene.repository.di;

import com.calverex.smart.scene.api.ISceneService;
import com.calverex.smart.scene.repository.api.RecommendRepository;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class RepositoryModule_ProvideRecommendRepositoryFactory implements Factory<RecommendRepository> {
  public RepositoryModule module;
  public Provider<ISceneService> sceneServiceProvider;

  @Override
  public RecommendRepository get() {
    return provideRecommendRepository(module, sceneServiceProvider.get());
  }

  public static RecommendRepository provideRecommendRepository(RepositoryModule instance, ISceneService sceneService) {
    return Preconditions.checkNotNullFromProvides(instance.provideRecommendRepository(sceneService));
  }
}
