/*
 * Builds OfflineBusiness objects for Dagger: get() delegates to newInstance(), which calls the
 * no-argument constructor, so each call returns a new object.
 */
package com.calverex.smart.device.offlinereminder.data;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class OfflineBusiness_Factory implements Factory<OfflineBusiness> {
  @Override
  public OfflineBusiness get() {
    return newInstance();
  }

  public static OfflineBusiness newInstance() {
    return new OfflineBusiness();
  }

  public static final class InstanceHolder {
    /**
     * One shared factory object is enough because the factory keeps no state of its own.
     */
    public static final OfflineBusiness_Factory INSTANCE = new OfflineBusiness_Factory();
  }
}
