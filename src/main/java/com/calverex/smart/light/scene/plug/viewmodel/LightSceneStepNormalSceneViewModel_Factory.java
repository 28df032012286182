/*
 * Creates LightSceneStepNormalSceneViewModel from the Application, a SavedStateHandle and the
 * icon, Vas, detail, room and scene repositories. get() draws one value from each of the seven
 * providers and passes them to the static newInstance, which only invokes the constructor, so
 * callers already holding the values can use newInstance directly.
 */
package com.calverex.smart.light.scene.plug.viewmodel;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;

import com.calverex.smart.light.scene.api.repository.LightSceneDetailRepository;
import com.calverex.smart.light.scene.api.repository.LightSceneIconRepository;
import com.calverex.smart.light.scene.api.repository.LightSceneRepository;
import com.calverex.smart.light.scene.api.repository.LightSceneRoomRepository;
import com.calverex.smart.light.scene.api.repository.LightSceneVasRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@ScopeMetadata
@QualifierMetadata
public final class LightSceneStepNormalSceneViewModel_Factory implements Factory<LightSceneStepNormalSceneViewModel> {
  public Provider<Application> applicationProvider;

  public Provider<SavedStateHandle> savedStateHandleProvider;

  public Provider<LightSceneIconRepository> iconRepositoryProvider;

  public Provider<LightSceneVasRepository> vasRepositoryProvider;

  public Provider<LightSceneDetailRepository> detailRepositoryProvider;

  public Provider<LightSceneRoomRepository> roomRepositoryProvider;

  public Provider<LightSceneRepository> sceneRepositoryProvider;

  @Override
  public LightSceneStepNormalSceneViewModel get() {
    // Providers are read left to right in field order; if one field is null, the ones before it
    // have already been asked and the view model is never built.
    return newInstance(applicationProvider.get(), savedStateHandleProvider.get(), iconRepositoryProvider.get(), vasRepositoryProvider.get(), detailRepositoryProvider.get(), roomRepositoryProvider.get(), sceneRepositoryProvider.get());
  }

  /**
   * Every one of the seven parameter types differs, so a reordering that no longer matches the
   * constructor fails to compile rather than silently swapping dependencies.
   */
  public static LightSceneStepNormalSceneViewModel newInstance(Application application,
      SavedStateHandle savedStateHandle, LightSceneIconRepository iconRepository,
      LightSceneVasRepository vasRepository, LightSceneDetailRepository detailRepository,
      LightSceneRoomRepository roomRepository, LightSceneRepository sceneRepository) {
    return new LightSceneStepNormalSceneViewModel(application, savedStateHandle, iconRepository, vasRepository, detailRepository, roomRepository, sceneRepository);
  }
}
