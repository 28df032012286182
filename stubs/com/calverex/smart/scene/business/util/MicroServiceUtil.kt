// Stand-in for the scene business library's service lookups: the services the program registers, or null.
package com.calverex.smart.scene.business.util

import com.calverex.smart.api.MicroContext
import com.calverex.smart.scene.business.service.SceneConstructService
import com.calverex.smart.scene.business.service.SceneEnergyService
import com.calverex.smart.scene.business.service.SceneLogService
import com.calverex.smart.scene.business.service.SceneRecommendService

object MicroServiceUtil {

    fun getSceneConstructService(): SceneConstructService? =
        MicroContext.findServiceByName<SceneConstructService>(SceneConstructService::class.java.name)

    fun getSceneLogService(): SceneLogService? =
        MicroContext.findServiceByName<SceneLogService>(SceneLogService::class.java.name)

    fun recommendService(): SceneRecommendService? =
        MicroContext.findServiceByName<SceneRecommendService>(SceneRecommendService::class.java.name)

    fun energyService(): SceneEnergyService? =
        MicroContext.findServiceByName<SceneEnergyService>(SceneEnergyService::class.java.name)
}
