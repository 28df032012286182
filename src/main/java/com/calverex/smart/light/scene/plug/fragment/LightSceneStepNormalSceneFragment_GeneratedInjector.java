/*
 * Hilt entry point for the normal scene step fragment: it is installed in the fragment component,
 * and its one method lets Hilt inject that fragment's fields.
 */
package com.calverex.smart.light.scene.plug.fragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = LightSceneStepNormalSceneFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface LightSceneStepNormalSceneFragment_GeneratedInjector {
  void injectLightSceneStepNormalSceneFragment(LightSceneStepNormalSceneFragment lightSceneStepNormalSceneFragment);
}
