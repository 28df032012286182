/*
 * Scene home tab listing manual scenes, so its rows show run buttons instead of switches.
 */
package com.calverex.smart.scene.home.optimize

import com.calverex.smart.scene.model.constant.SceneType

class OptimizeHomeManualListFragment : OptimizeHomeSceneListFragment() {

    override val sceneType = SceneType.SCENE_TYPE_MANUAL

    companion object {
        fun newInstance() = OptimizeHomeManualListFragment()
    }
}
