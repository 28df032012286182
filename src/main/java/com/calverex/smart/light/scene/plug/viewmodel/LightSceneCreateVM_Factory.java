/*
 * Creates LightSceneCreateVM from a SavedStateHandle, a LightSceneIconRepository and a
 * LightSceneVasRepository; get() draws one value from each provider and forwards them to the
 * static newInstance, which only invokes the constructor.
 */
package com.calverex.smart.light.scene.plug.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import com.calverex.smart.light.scene.api.repository.LightSceneIconRepository;
import com.calverex.smart.light.scene.api.repository.LightSceneVasRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@ScopeMetadata
@QualifierMetadata
public final class LightSceneCreateVM_Factory implements Factory<LightSceneCreateVM> {
  public Provider<SavedStateHandle> savedStateHandleProvider;

  public Provider<LightSceneIconRepository> iconRepositoryProvider;

  public Provider<LightSceneVasRepository> vasRepositoryProvider;

  @Override
  public LightSceneCreateVM get() {
    // Each call builds a new view model; the three provider fields must already be assigned or
    // this line throws NullPointerException.
    return newInstance(savedStateHandleProvider.get(), iconRepositoryProvider.get(), vasRepositoryProvider.get());
  }

  public static LightSceneCreateVM newInstance(SavedStateHandle savedStateHandle,
      LightSceneIconRepository iconRepository, LightSceneVasRepository vasRepository) {
    return new LightSceneCreateVM(savedStateHandle, iconRepository, vasRepository);
  }
}
