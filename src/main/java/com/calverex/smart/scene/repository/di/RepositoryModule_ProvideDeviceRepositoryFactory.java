/*
 * Dagger factory for DeviceRepository. get takes the scene service from sceneServiceProvider and
 * passes it, with the module, to the static provideDeviceRepository. That method calls the module
 * and throws if it returns null. module and sceneServiceProvider are public fields and must be set
 * before get. Each get calls the module again; keeping a single instance is left to the component.
 */
package com.calverex.smart.scene.repository.di;

import com.calverex.smart.scene.api.ISceneService;
import com.calverex.smart.scene.repository.api.DeviceRepository;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class RepositoryModule_ProvideDeviceRepositoryFactory implements Factory<DeviceRepository> {
  public RepositoryModule module;
  public Provider<ISceneService> sceneServiceProvider;

  @Override
  public DeviceRepository get() {
    return provideDeviceRepository(module, sceneServiceProvider.get());
  }

  public static DeviceRepository provideDeviceRepository(RepositoryModule instance, ISceneService sceneService) {
    return Preconditions.checkNotNullFromProvides(instance.provideDeviceRepository(sceneService));
  }
}
