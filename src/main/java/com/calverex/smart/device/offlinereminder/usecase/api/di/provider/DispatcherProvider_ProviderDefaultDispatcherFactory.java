/*
 * Supplies the default CoroutineDispatcher. get() forwards the module field, which must be set
 * before use, to the static helper. The helper returns
 * DispatcherProvider.providerDefaultDispatcher() and fails with NullPointerException if that
 * method yields null.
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
public final class DispatcherProvider_ProviderDefaultDispatcherFactory implements Factory<CoroutineDispatcher> {
  public DispatcherProvider module;

  @Override
  public CoroutineDispatcher get() {
    return providerDefaultDispatcher(module);
  }

  public static CoroutineDispatcher providerDefaultDispatcher(DispatcherProvider instance) {
    return Preconditions.checkNotNullFromProvides(instance.providerDefaultDispatcher());
  }
}
