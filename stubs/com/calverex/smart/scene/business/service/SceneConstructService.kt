// Stand-in for the scene construct library's service: the scene editor that other scene pages open.
package com.calverex.smart.scene.business.service

import android.content.Context
import com.calverex.smart.api.service.MicroService

abstract class SceneConstructService : MicroService() {

    abstract fun openSceneEdit(context: Context, sceneId: String?)
}
