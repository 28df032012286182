package com.calverex.smart.scene.business.service

import androidx.fragment.app.FragmentActivity
import com.calverex.smart.api.service.MicroService

/**
 * Opens scenes from other pages.
 */
abstract class SceneHomeService : MicroService() {

    /**
     * Handles a tap on a scene shown elsewhere: runs a manual scene, opens an automation; source
     * names the page it was tapped on.
     */
    abstract fun onSceneItemClick(activity: FragmentActivity, ruleId: String?, source: String)

    abstract fun goSceneDetail(activity: FragmentActivity, ruleId: String)
}
