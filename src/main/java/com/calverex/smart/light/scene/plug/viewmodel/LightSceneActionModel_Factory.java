/*
 * Builds LightSceneActionModel: get() takes one value from each of the three use-case providers
 * and passes them to the static newInstance, which just calls the constructor, so code that
 * already holds the use cases can build the view model without a factory object.
 */
package com.calverex.smart.light.scene.plug.viewmodel;

import com.calverex.smart.scene.core.domain.edit.ClearEditSceneUseCase;
import com.calverex.smart.scene.core.domain.edit.LoadEditSceneUseCase;
import com.calverex.smart.scene.core.domain.edit.UpdateEditActionListUseCase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@ScopeMetadata
@QualifierMetadata
public final class LightSceneActionModel_Factory implements Factory<LightSceneActionModel> {
  public Provider<LoadEditSceneUseCase> loadSceneProvider;

  public Provider<ClearEditSceneUseCase> clearSceneProvider;

  public Provider<UpdateEditActionListUseCase> updateActionListProvider;

  @Override
  public LightSceneActionModel get() {
    // Providers are asked left to right, load then clear then update; each field must be set
    // first, since a null one throws here.
    return newInstance(loadSceneProvider.get(), clearSceneProvider.get(), updateActionListProvider.get());
  }

  public static LightSceneActionModel newInstance(LoadEditSceneUseCase loadSceneUseCase,
      ClearEditSceneUseCase clearSceneUseCase, UpdateEditActionListUseCase updateActionListUseCase) {
    return new LightSceneActionModel(loadSceneUseCase, clearSceneUseCase, updateActionListUseCase);
  }
}
