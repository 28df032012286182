/*
 * Creates LightSceneStepRhythmSceneViewModel from the Application, a SavedStateHandle and the
 * icon, detail, room, rhythm and location repositories. get() takes one value from each of the
 * seven providers and hands them to the static newInstance, which only calls the constructor, so
 * the view model can also be built from values already in hand.
 */
package com.calverex.smart.light.scene.plug.viewmodel;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;

import com.calverex.smart.light.scene.api.repository.LightSceneDetailRepository;
import com.calverex.smart.light.scene.api.repository.LightSceneIconRepository;
import com.calverex.smart.light.scene.api.repository.LightSceneLocationRepository;
import com.calverex.smart.light.scene.api.repository.LightSceneRhythmRepository;
import com.calverex.smart.light.scene.api.repository.LightSceneRoomRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@ScopeMetadata
@QualifierMetadata
public final class LightSceneStepRhythmSceneViewModel_Factory implements Factory<LightSceneStepRhythmSceneViewModel> {
  public Provider<Application> applicationProvider;

  public Provider<SavedStateHandle> savedStateHandleProvider;

  public Provider<LightSceneIconRepository> iconRepositoryProvider;

  public Provider<LightSceneDetailRepository> detailRepositoryProvider;

  public Provider<LightSceneRoomRepository> roomRepositoryProvider;

  public Provider<LightSceneRhythmRepository> rhythmRepositoryProvider;

  public Provider<LightSceneLocationRepository> locationRepositoryProvider;

  @Override
  public LightSceneStepRhythmSceneViewModel get() {
    // Arguments are evaluated left to right, so providers are asked in field order; a null field
    // throws NullPointerException after the earlier providers have run.
    return newInstance(applicationProvider.get(), savedStateHandleProvider.get(), iconRepositoryProvider.get(), detailRepositoryProvider.get(), roomRepositoryProvider.get(), rhythmRepositoryProvider.get(), locationRepositoryProvider.get());
  }

  /**
   * All seven parameter types are distinct, so the order here must match the constructor exactly
   * or the call will not compile.
   */
  public static LightSceneStepRhythmSceneViewModel newInstance(Application application,
      SavedStateHandle savedStateHandle, LightSceneIconRepository iconRepository,
      LightSceneDetailRepository detailRepository, LightSceneRoomRepository roomRepository,
      LightSceneRhythmRepository rhythmRepository,
      LightSceneLocationRepository locationRepository) {
    return new LightSceneStepRhythmSceneViewModel(application, savedStateHandle, iconRepository, detailRepository, roomRepository, rhythmRepository, locationRepository);
  }
}
