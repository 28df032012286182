package com.calverex.smart.light.scene.room

import com.calverex.android.eventbus.ThingLiveBus
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.light.scene.core.event.LightSceneRefreshEventModel
import com.calverex.smart.light.scene.ui.event.LightRoomSceneRefreshEventModel
import com.calverex.smart.light.scene.ui.event.LightSceneEvent
import com.calverex.smart.light.scene.ui.manager.LightRoomManager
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

    /** Tells the scene cards to load their scenes again; safe from any thread. */
    fun refreshSceneData() {
        if (!isEnabled()) return
        ThingLiveBus.of(LightSceneEvent::class.java).refresh()
            .send(LightRoomSceneRefreshEventModel().apply { needRefresh = true })
    }

    /** Loads the scenes of a room once it is the selected room. */
    fun loadRoomScenes(roomId: Long) {
        if (roomId > 0L && roomId == LightRoomManager.currentRoomId) {
            refreshSceneData()
        }
    }
}
