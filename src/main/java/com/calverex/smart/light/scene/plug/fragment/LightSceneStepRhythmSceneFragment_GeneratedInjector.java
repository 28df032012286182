/*
 * Hilt entry point for the rhythm scene step fragment: it is installed in the fragment component,
 * and its one method lets Hilt inject that fragment's fields.
 */
package com.calverex.smart.light.scene.plug.fragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = LightSceneStepRhythmSceneFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface LightSceneStepRhythmSceneFragment_GeneratedInjector {
  void injectLightSceneStepRhythmSceneFragment(LightSceneStepRhythmSceneFragment lightSceneStepRhythmSceneFragment);
}
