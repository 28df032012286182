/*
 * Creates DefaultDevOfflineReminderUsecase objects. get() obtains an IOfflineReminderRepository
 * from repositoryProvider and passes it through newInstance to the constructor, so every call
 * yields a new use case. The provider field must be set before get() is used.
 */
package com.calverex.smart.device.offlinereminder.usecase.usecase;

import com.calverex.smart.device.offlinereminder.usecase.api.repository.IOfflineReminderRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class DefaultDevOfflineReminderUsecase_Factory implements Factory<DefaultDevOfflineReminderUsecase> {
  public Provider<IOfflineReminderRepository> repositoryProvider;

  @Override
  public DefaultDevOfflineReminderUsecase get() {
    return newInstance(repositoryProvider.get());
  }

  public static DefaultDevOfflineReminderUsecase newInstance(
      IOfflineReminderRepository repository) {
    return new DefaultDevOfflineReminderUsecase(repository);
  }
}
