/*
 * Builds LoadSceneAllFromLocalUseCase instances for Dagger. The get method takes a SceneRepository
 * and a CoroutineDispatcher from the two provider fields and passes them to newInstance, which
 * calls the constructor.
 */
package com.calverex.smart.scene.core.domain.home;

import com.calverex.smart.scene.repository.api.SceneRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import kotlinx.coroutines.CoroutineDispatcher;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class LoadSceneAllFromLocalUseCase_Factory implements Factory<LoadSceneAllFromLocalUseCase> {
  /**
   * Both provider fields start as null and must be assigned before get is called, or get throws a
   * NullPointerException.
   */
  public Provider<SceneRepository> repositoryProvider;

  public Provider<CoroutineDispatcher> dispatcherProvider;

  @Override
  public LoadSceneAllFromLocalUseCase get() {
    return newInstance(repositoryProvider.get(), dispatcherProvider.get());
  }

  /**
   * This static entry point needs no provider fields, and its parameters follow the constructor's
   * order, repository first and then dispatcher.
   */
  public static LoadSceneAllFromLocalUseCase newInstance(SceneRepository repository,
      CoroutineDispatcher dispatcher) {
    return new LoadSceneAllFromLocalUseCase(repository, dispatcher);
  }
}
