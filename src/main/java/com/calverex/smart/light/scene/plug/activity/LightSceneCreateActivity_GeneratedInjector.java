/*
 * Hilt entry point for the scene create activity: it is installed in the activity component, and
 * its single method lets Hilt inject that activity's fields.
 */
package com.calverex.smart.light.scene.plug.activity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = LightSceneCreateActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface LightSceneCreateActivity_GeneratedInjector {
  void injectLightSceneCreateActivity(LightSceneCreateActivity lightSceneCreateActivity);
}
