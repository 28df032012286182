package com.calverex.smart.scene.construct.detail

import android.content.Context
import com.calverex.smart.scene.business.service.SceneConstructService
import com.calverex.smart.thingmodule_annotation.ThingService

/** Opens the scene detail page: a new scene without id, the stored scene with one. */
@ThingService
class SceneConstructServiceImpl : SceneConstructService() {

    override fun openSceneEdit(context: Context, sceneId: String?) {
        SceneDetailActivity.start(context, sceneId)
    }
}
