/*
 * Dagger factory for ExtRepository. get hands the module field to the static provideExtRepository,
 * which calls the module and throws on a null result. The module must be set before get, and each
 * get asks the module again.
 */
package com.calverex.smart.scene.repository.di;

import com.calverex.smart.scene.repository.api.ExtRepository;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class RepositoryModule_ProvideExtRepositoryFactory implements Factory<ExtRepository> {
  public RepositoryModule module;

  @Override
  public ExtRepository get() {
    return provideExtRepository(module);
  }

  public static ExtRepository provideExtRepository(RepositoryModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideExtRepository());
  }
}
