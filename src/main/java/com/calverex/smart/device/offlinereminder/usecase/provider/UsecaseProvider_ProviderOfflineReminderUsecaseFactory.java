/*
 * Supplies an IDevOfflineReminderUsecase through Dagger. get() pulls an IOfflineReminderRepository
 * from repositoryProvider and gives it, with the module, to the static helper, which asks
 * UsecaseProvider.providerOfflineReminderUsecase to build the use case. Both fields need to be
 * assigned before get() is called.
 */
package com.calverex.smart.device.offlinereminder.usecase.provider;

import com.calverex.smart.device.offlinereminder.usecase.api.repository.IOfflineReminderRepository;
import com.calverex.smart.device.offlinereminder.usecase.api.usecase.IDevOfflineReminderUsecase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class UsecaseProvider_ProviderOfflineReminderUsecaseFactory implements Factory<IDevOfflineReminderUsecase> {
  public UsecaseProvider module;

  public Provider<IOfflineReminderRepository> repositoryProvider;

  @Override
  public IDevOfflineReminderUsecase get() {
    return providerOfflineReminderUsecase(module, repositoryProvider.get());
  }

  public static IDevOfflineReminderUsecase providerOfflineReminderUsecase(UsecaseProvider instance,
      IOfflineReminderRepository repository) {
    // A null return from the module method becomes a NullPointerException here instead of reaching
    // the caller.
    return Preconditions.checkNotNullFromProvides(instance.providerOfflineReminderUsecase(repository));
  }
}
