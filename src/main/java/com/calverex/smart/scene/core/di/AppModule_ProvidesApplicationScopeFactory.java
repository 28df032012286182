package com.calverex.smart.scene.core.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import kotlinx.coroutines.CoroutineScope;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class AppModule_ProvidesApplicationScopeFactory implements Factory<CoroutineScope> {
  public AppModule module;

  @Override
  public CoroutineScope get() {
    return providesApplicationScope(module);
  }

  public static CoroutineScope providesApplicationScope(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providesApplicationScope());
  }
}
