/*
 * Entry point installed in FragmentComponent for SceneAppTabFragment; its single method injects
 * that fragment's fields.
 */
package com.calverex.smart.scene.home.tab.app;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SceneAppTabFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface SceneAppTabFragment_GeneratedInjector {
  void injectSceneAppTabFragment(SceneAppTabFragment sceneAppTabFragment);
}
