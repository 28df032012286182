/*
 * Supplies the IO CoroutineDispatcher. get() passes the module field, which must be assigned
 * first, to the static helper. The helper returns DispatcherProvider.providerIoDispatcher() and
 * throws NullPointerException when that method returns null.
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
public final class DispatcherProvider_ProviderIoDispatcherFactory implements Factory<CoroutineDispatcher> {
  public DispatcherProvider module;

  @Override
  public CoroutineDispatcher get() {
    return providerIoDispatcher(module);
  }

  public static CoroutineDispatcher providerIoDispatcher(DispatcherProvider instance) {
    return Preconditions.checkNotNullFromProvides(instance.providerIoDispatcher());
  }
}
