/*
 * Dagger factory that builds DeviceRecommendViewModel from the single-add and batch-add AIGC
 * device recommendation use cases.
 */
package com.calverex.smart.scene.recommend.aigc;

import com.calverex.smart.scene.core.domain.recommend.AddAIGCDeviceRecommendUseCase;
import com.calverex.smart.scene.core.domain.recommend.BatchAddAIGCDeviceRecommendUseCase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class DeviceRecommendViewModel_Factory implements Factory<DeviceRecommendViewModel> {
  public Provider<AddAIGCDeviceRecommendUseCase> addUseCaseProvider;

  public Provider<BatchAddAIGCDeviceRecommendUseCase> batchAddUseCaseProvider;

  @Override
  @SuppressWarnings("nullness")
  public DeviceRecommendViewModel get() {
    // Pulls both use cases from their providers on every call and returns a new view model each
    // time; nothing is cached here.
    return newInstance(addUseCaseProvider.get(), batchAddUseCaseProvider.get());
  }

  // Builds the view model directly from use cases the caller already holds, bypassing the
  // providers.
  @SuppressWarnings("nullness")
  public static DeviceRecommendViewModel newInstance(AddAIGCDeviceRecommendUseCase addUseCase,
      BatchAddAIGCDeviceRecommendUseCase batchAddUseCase) {
    return new DeviceRecommendViewModel(addUseCase, batchAddUseCase);
  }
}
