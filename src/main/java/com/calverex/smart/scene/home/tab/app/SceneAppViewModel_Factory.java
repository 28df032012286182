/*
 * Builds SceneAppViewModel from four providers. Each get() call takes a fresh value from every
 * provider and passes them to newInstance, which calls the view model constructor directly.
 */
package com.calverex.smart.scene.home.tab.app;

import com.calverex.smart.scene.home.tab.app.cache.SceneAppCacheStore;
import com.calverex.smart.scene.home.tab.app.usecase.DeleteSceneAppUseCase;
import com.calverex.smart.scene.home.tab.app.usecase.LoadAppTemplateListUseCase;
import com.calverex.smart.scene.home.tab.app.usecase.LoadSceneAppListUseCase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class SceneAppViewModel_Factory implements Factory<SceneAppViewModel> {
  /**
   * The four provider fields are public and must all be assigned before get() runs, or get()
   * throws a NullPointerException.
   */
  public Provider<SceneAppCacheStore> sceneAppCacheStoreProvider;

  public Provider<LoadSceneAppListUseCase> loadSceneAppListUseCaseProvider;

  public Provider<DeleteSceneAppUseCase> deleteSceneAppUseCaseProvider;

  public Provider<LoadAppTemplateListUseCase> loadAppTemplateListUseCaseProvider;

  @Override
  public SceneAppViewModel get() {
    // Arguments follow the constructor's order (list loader, template loader, delete, cache
    // store), not the order of the fields.
    return newInstance(loadSceneAppListUseCaseProvider.get(), loadAppTemplateListUseCaseProvider.get(), deleteSceneAppUseCaseProvider.get(), sceneAppCacheStoreProvider.get());
  }

  /**
   * Static, so a caller that already holds the four dependencies can build the view model without
   * providers.
   */
  public static SceneAppViewModel newInstance(LoadSceneAppListUseCase loadSceneAppListUseCase,
      LoadAppTemplateListUseCase loadAppTemplateListUseCase,
      DeleteSceneAppUseCase deleteSceneAppUseCase,
      SceneAppCacheStore sceneAppCacheStore) {
    return new SceneAppViewModel(loadSceneAppListUseCase, loadAppTemplateListUseCase, deleteSceneAppUseCase, sceneAppCacheStore);
  }
}
