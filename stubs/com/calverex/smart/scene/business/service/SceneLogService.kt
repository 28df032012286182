// Stand-in for the scene business library's service of the scene execution log page; no module of the program provides it.
package com.calverex.smart.scene.business.service

import android.app.Activity
import com.calverex.smart.api.service.MicroService

abstract class SceneLogService : MicroService() {

    abstract fun openSceneLog(activity: Activity)
}
