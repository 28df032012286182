/*
 * Supplies the @IoDispatcher CoroutineDispatcher. get() passes the instance held in the module
 * field to the static providesIoDispatcher, which asks that module for the dispatcher.
 */
package com.calverex.smart.scene.core.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import kotlinx.coroutines.CoroutineDispatcher;

@ScopeMetadata
@QualifierMetadata("com.calverex.smart.scene.core.di.IoDispatcher")
@DaggerGenerated
public final class AppModule_ProvidesIoDispatcherFactory implements Factory<CoroutineDispatcher> {
  public AppModule module;

  @Override
  public CoroutineDispatcher get() {
    return providesIoDispatcher(module);
  }

  public static CoroutineDispatcher providesIoDispatcher(AppModule instance) {
    // The check throws a NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(instance.providesIoDispatcher());
  }
}
