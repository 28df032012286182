/*
 * Dagger factory for EditSceneRepository. get passes the module field, which must be set first, to
 * the static provideEditSceneRepository. That method calls the module and throws if the module
 * returns null. It has no provider fields because the module method takes no arguments.
 */
package com.calverex.smart.scene.repository.di;

import com.calverex.smart.scene.repository.api.EditSceneRepository;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class RepositoryModule_ProvideEditSceneRepositoryFactory implements Factory<EditSceneRepository> {
  public RepositoryModule module;

  @Override
  public EditSceneRepository get() {
    return provideEditSceneRepository(module);
  }

  public static EditSceneRepository provideEditSceneRepository(RepositoryModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideEditSceneRepository());
  }
}
