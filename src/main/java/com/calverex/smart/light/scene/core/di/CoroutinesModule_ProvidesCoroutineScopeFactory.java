/*
 * Dagger factory for the module's coroutine scope: get() takes a dispatcher from
 * dispatcherProvider and passes it with module to the static providesCoroutineScope, which calls
 * the module and throws if it returns null.
 */
package com.calverex.smart.light.scene.core.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;

/**
 * Delegates to the CoroutinesModule module; module and dispatcherProvider must be set before get().
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class CoroutinesModule_ProvidesCoroutineScopeFactory implements Factory<CoroutineScope> {
  public CoroutinesModule module;

  public Provider<CoroutineDispatcher> dispatcherProvider;

  @Override
  public CoroutineScope get() {
    // No caching here: each get() has the module build a new scope, so a single shared scope
    // depends on the component that wraps this factory.
    return providesCoroutineScope(module, dispatcherProvider.get());
  }

  public static CoroutineScope providesCoroutineScope(CoroutinesModule instance,
      CoroutineDispatcher dispatcher) {
    return Preconditions.checkNotNullFromProvides(instance.providesCoroutineScope(dispatcher));
  }
}
