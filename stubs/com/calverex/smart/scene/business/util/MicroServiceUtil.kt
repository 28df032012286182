// Stand-in for the scene business library's service lookups: the services the program registers, or null.
package com.calverex.smart.scene.business.util

import com.calverex.smart.api.MicroContext
import com.calverex.smart.scene.business.service.SceneConstructService

object MicroServiceUtil {

    fun getSceneConstructService(): SceneConstructService? =
        MicroContext.findServiceByName<SceneConstructService>(SceneConstructService::class.java.name)
}
