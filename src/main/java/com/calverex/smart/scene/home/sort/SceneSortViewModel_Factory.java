/*
 * Dagger factory for SceneSortViewModel. The view model needs no dependencies, so one shared
 * factory instance serves all callers, and each get builds a new view model.
 */
package com.calverex.smart.scene.home.sort;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class SceneSortViewModel_Factory implements Factory<SceneSortViewModel> {
  @Override
  public SceneSortViewModel get() {
    return newInstance();
  }

  public static SceneSortViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SceneSortViewModel newInstance() {
    return new SceneSortViewModel();
  }

  /**
   * The holder class delays building the shared instance until create() first loads it.
   */
  private static final class InstanceHolder {
    private static final SceneSortViewModel_Factory INSTANCE = new SceneSortViewModel_Factory();
  }
}
