package com.calverex.smart.light.scene.api

import com.calverex.light.android.scene.bean.ThingLightSceneActionBean
import com.calverex.smart.light.scene.api.bean.LightSceneRoomBean
import com.calverex.smart.light.scene.api.callback.ILightSceneCallback
import com.calverex.smart.light.scene.core.data.LightSceneDataManager
import com.calverex.smart.light.scene.core.execute.LightSceneExecutor

/**
 * Entry of the light scene kit: keeps the scene data in step with the home and runs loose actions.
 */
class LightSceneSktUtil private constructor() {

    interface DataProvider {
        fun getRoomBean(roomId: String): LightSceneRoomBean?
    }

    fun refreshLightScenes(homeId: Long, callback: ILightSceneCallback<in Boolean>?) {
        LightSceneDataManager.getInstance().loadHome(homeId)
        callback?.onSuccess(true)
    }

    /**
     * Brings the current home's rooms in before a scene is edited.
     */
    fun prepare() {
        LightSceneDataManager.getInstance().getRoomSceneList()
    }

    fun executeMusicActions(actions: List<ThingLightSceneActionBean>) {
        LightSceneExecutor.executeSupplement(actions, true)
    }

    companion object {
        private val INSTANCE = LightSceneSktUtil()

        private val PROVIDER = object : DataProvider {
            override fun getRoomBean(roomId: String): LightSceneRoomBean? =
                LightSceneDataManager.getInstance().getRoomSceneBean(roomId)
        }

        @JvmStatic
        fun getInstance(): LightSceneSktUtil = INSTANCE

        @JvmStatic
        fun getDataProvider(): DataProvider = PROVIDER
    }
}
