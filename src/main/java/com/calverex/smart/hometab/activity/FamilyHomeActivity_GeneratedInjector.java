/*
 * Entry point of Hilt's activity component. Hilt_FamilyHomeActivity casts its component to this
 * interface and calls the method once to fill FamilyHomeActivity's injected members.
 */
package com.calverex.smart.hometab.activity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = FamilyHomeActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface FamilyHomeActivity_GeneratedInjector {
  void injectFamilyHomeActivity(FamilyHomeActivity familyHomeActivity);
}
