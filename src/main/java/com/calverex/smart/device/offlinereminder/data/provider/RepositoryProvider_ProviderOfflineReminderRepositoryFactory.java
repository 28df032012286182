/*
 * Supplies an IOfflineReminderRepository through Dagger. get() takes an OfflineBusiness from
 * businessProvider and passes it, together with the module, to the static helper, which asks
 * RepositoryProvider.providerOfflineReminderRepository for the repository. Both fields must be
 * assigned before get() runs, since nothing in this class sets them.
 */
package com.calverex.smart.device.offlinereminder.data.provider;

import com.calverex.smart.device.offlinereminder.data.OfflineBusiness;
import com.calverex.smart.device.offlinereminder.usecase.api.repository.IOfflineReminderRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class RepositoryProvider_ProviderOfflineReminderRepositoryFactory implements Factory<IOfflineReminderRepository> {
  public RepositoryProvider module;

  public Provider<OfflineBusiness> businessProvider;

  @Override
  public IOfflineReminderRepository get() {
    return providerOfflineReminderRepository(module, businessProvider.get());
  }

  public static IOfflineReminderRepository providerOfflineReminderRepository(
      RepositoryProvider instance, OfflineBusiness business) {
    // Throws NullPointerException if the module method returns null, rather than handing null on
    // to the caller.
    return Preconditions.checkNotNullFromProvides(instance.providerOfflineReminderRepository(business));
  }
}
