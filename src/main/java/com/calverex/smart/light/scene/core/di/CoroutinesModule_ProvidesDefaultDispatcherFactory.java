/*
 * Dagger factory for the module's default dispatcher: get() forwards to the static
 * providesDefaultDispatcher, which calls the module and throws on a null result.
 */
package com.calverex.smart.light.scene.core.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Delegates to the CoroutinesModule module. module must be set before get().
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class CoroutinesModule_ProvidesDefaultDispatcherFactory implements Factory<CoroutineDispatcher> {
  public CoroutinesModule module;

  @Override
  public CoroutineDispatcher get() {
    return providesDefaultDispatcher(module);
  }

  public static CoroutineDispatcher providesDefaultDispatcher(CoroutinesModule instance) {
    // The module is called again on every request with nothing cached, which fits the empty
    // ScopeMetadata of this unscoped binding.
    return Preconditions.checkNotNullFromProvides(instance.providesDefaultDispatcher());
  }
}
