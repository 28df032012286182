/*
 * Supplies the main CoroutineDispatcher. get() hands the module field, which must be assigned
 * beforehand, to the static helper. The helper returns DispatcherProvider.providerMainDispatcher()
 * and throws NullPointerException if the result is null.
 */
package com.calverex.smart.device.offlinereminder.usecase.api.di.provider;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import kotlinx.coroutines.CoroutineDispatcher;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class DispatcherProvider_ProviderMainDispatcherFactory implements Factory<CoroutineDispatcher> {
  public DispatcherProvider module;

  @Override
  public CoroutineDispatcher get() {
    return providerMainDispatcher(module);
  }

  public static CoroutineDispatcher providerMainDispatcher(DispatcherProvider instance) {
    return Preconditions.checkNotNullFromProvides(instance.providerMainDispatcher());
  }
}
