/*
 * Scene home tab listing automations, so its rows show on/off switches instead of run buttons.
 */
package com.calverex.smart.scene.home.optimize

import com.calverex.smart.scene.model.constant.SceneType

class OptimizeHomeAutomationListFragment : OptimizeHomeSceneListFragment() {

    override val sceneType = SceneType.SCENE_TYPE_AUTOMATION

    companion object {
        fun newInstance() = OptimizeHomeAutomationListFragment()
    }
}
