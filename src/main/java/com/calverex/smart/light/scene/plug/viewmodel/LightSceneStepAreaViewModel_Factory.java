/*
 * Creates LightSceneStepAreaViewModel from a SavedStateHandle and a LightSceneRoomRepository:
 * get() takes one value from each provider, in that order, and passes them to the static
 * newInstance, which calls the constructor.
 */
package com.calverex.smart.light.scene.plug.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import com.calverex.smart.light.scene.api.repository.LightSceneRoomRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@ScopeMetadata
@QualifierMetadata
public final class LightSceneStepAreaViewModel_Factory implements Factory<LightSceneStepAreaViewModel> {
  public Provider<SavedStateHandle> savedStateHandleProvider;

  public Provider<LightSceneRoomRepository> roomRepositoryProvider;

  @Override
  public LightSceneStepAreaViewModel get() {
    // Both provider fields must be set before this runs; a null one throws NullPointerException
    // and no view model is made.
    return newInstance(savedStateHandleProvider.get(), roomRepositoryProvider.get());
  }

  public static LightSceneStepAreaViewModel newInstance(SavedStateHandle savedStateHandle,
      LightSceneRoomRepository roomRepository) {
    return new LightSceneStepAreaViewModel(savedStateHandle, roomRepository);
  }
}
