/*
 * Each get() call creates a new LoadAppTemplateListUseCase from a repository and a coroutine
 * dispatcher, each taken from its own provider.
 */
package com.calverex.smart.scene.home.tab.app.usecase;

import com.calverex.smart.scene.home.tab.app.repository.SceneAppRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import kotlinx.coroutines.CoroutineDispatcher;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class LoadAppTemplateListUseCase_Factory implements Factory<LoadAppTemplateListUseCase> {
  /**
   * Both provider fields must be assigned before get() runs; the dispatcher used is whatever
   * dispatcherProvider supplies.
   */
  public Provider<SceneAppRepository> repositoryProvider;

  public Provider<CoroutineDispatcher> dispatcherProvider;

  @Override
  public LoadAppTemplateListUseCase get() {
    return newInstance(repositoryProvider.get(), dispatcherProvider.get());
  }

  /**
   * Static, so a caller can build the use case without providers.
   */
  public static LoadAppTemplateListUseCase newInstance(SceneAppRepository repository,
      CoroutineDispatcher dispatcher) {
    return new LoadAppTemplateListUseCase(repository, dispatcher);
  }
}
