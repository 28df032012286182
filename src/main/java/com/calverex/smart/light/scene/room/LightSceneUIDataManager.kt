package com.calverex.smart.light.scene.room

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.light.scene.core.event.LightSceneRefreshEventModel
import com.calverex.smart.sdk.ThingSdk
import com.calverex.smart.thingpackconfig.PackConfig

/**
 * The light scene section of the home page: whether the app shows it, and the requests that make
 * its views read the scene data again.
 */
object LightSceneUIDataManager {
    private const val TAG = "LightSceneUIDataManager"

    @JvmStatic
    fun isEnabled(): Boolean = PackConfig.getBoolean("is_open_light_scene_module", true)

    @JvmStatic
    fun loadData() {
        if (!isEnabled()) {
            return
        }
        L.i(TAG, "loadData")
        ThingSdk.getEventBus().post(LightSceneRefreshEventModel())
    }
}
