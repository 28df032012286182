package com.calverex.smart.light.scene.room

import android.os.Bundle
import com.calverex.smart.homepage.api.AppOwner
import com.calverex.smart.homepage.api.BaseLogicBlock

/**
 * Runs when the home device list service is created: the light scene section loads its data with it.
 * It belongs to the app, not to a screen, so it lives as long as the process.
 */
class LightSceneListLogics : BaseLogicBlock(AppOwner, "light_scene_list") {

    override fun run(bundle: Bundle?) {
        LightSceneUIDataManager.loadData()
    }
}
