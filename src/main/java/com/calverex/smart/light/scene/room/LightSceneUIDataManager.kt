package com.calverex.smart.light.scene.room

import com.calverex.android.eventbus.ThingLiveBus
import com.calverex.smart.light.scene.ui.event.LightRoomSceneRefreshEventModel
import com.calverex.smart.light.scene.ui.event.LightSceneEvent
import com.calverex.smart.light.scene.ui.manager.LightRoomManager

/**
 * 灯光场景界面数据：场景数据变化时通知各场景卡片刷新
 */
object LightSceneUIDataManager {

    /** Scene cards show unless the light home turned them off. */
    @Volatile
    private var enabled = true

    fun isEnabled(): Boolean = enabled

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /** Tells the scene cards to load their scenes again; safe from any thread. */
    fun refreshSceneData() {
        if (!enabled) return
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
