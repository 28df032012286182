/*
 * Creates OfflineReminderRepository objects. get() fetches an OfflineBusiness from
 * businessProvider, which must be set first, and newInstance passes it to the constructor, so each
 * call builds a separate repository.
 */
package com.calverex.smart.device.offlinereminder.data.repository;

import com.calverex.smart.device.offlinereminder.data.OfflineBusiness;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class OfflineReminderRepository_Factory implements Factory<OfflineReminderRepository> {
  /**
   * Queried once per get() call.
   */
  public Provider<OfflineBusiness> businessProvider;

  @Override
  public OfflineReminderRepository get() {
    return newInstance(businessProvider.get());
  }

  public static OfflineReminderRepository newInstance(OfflineBusiness business) {
    return new OfflineReminderRepository(business);
  }
}
