/*
 * Supplies the unconfined CoroutineDispatcher. get() hands the module field, which has to be
 * assigned before the first call, to the static helper. The helper returns
 * DispatcherProvider.providerUnconfinedDispatcher() and throws NullPointerException if that call
 * produces null.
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
public final class DispatcherProvider_ProviderUnconfinedDispatcherFactory implements Factory<CoroutineDispatcher> {
  public DispatcherProvider module;

  @Override
  public CoroutineDispatcher get() {
    return providerUnconfinedDispatcher(module);
  }

  public static CoroutineDispatcher providerUnconfinedDispatcher(DispatcherProvider instance) {
    return Preconditions.checkNotNullFromProvides(instance.providerUnconfinedDispatcher());
  }
}
