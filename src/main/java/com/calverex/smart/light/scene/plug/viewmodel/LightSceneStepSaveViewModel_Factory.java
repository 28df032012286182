/*
 * Creates LightSceneStepSaveViewModel from the Application, a SavedStateHandle and a
 * LightSceneIconRepository; get() takes one value per provider and passes them to the static
 * newInstance, which only calls the constructor.
 */
package com.calverex.smart.light.scene.plug.viewmodel;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;

import com.calverex.smart.light.scene.api.repository.LightSceneIconRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@ScopeMetadata
@QualifierMetadata
public final class LightSceneStepSaveViewModel_Factory implements Factory<LightSceneStepSaveViewModel> {
  public Provider<Application> applicationProvider;

  public Provider<SavedStateHandle> savedStateHandleProvider;

  public Provider<LightSceneIconRepository> iconRepositoryProvider;

  @Override
  public LightSceneStepSaveViewModel get() {
    // Each call makes a new view model; the three provider fields must be set beforehand, since a
    // null one throws here.
    return newInstance(applicationProvider.get(), savedStateHandleProvider.get(), iconRepositoryProvider.get());
  }

  public static LightSceneStepSaveViewModel newInstance(Application application,
      SavedStateHandle savedStateHandle, LightSceneIconRepository iconRepository) {
    return new LightSceneStepSaveViewModel(application, savedStateHandle, iconRepository);
  }
}
