package com.calverex.smart.light.scene.plug.manage

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.light.scene.room.LightSceneUIDataManager

/**
 * Asks the light scene views to read a room's scenes again after they were changed elsewhere.
 */
object LightSceneRefreshManager {
    private const val TAG = "LightSceneRefreshManager"

    /** The room's scene list (its members or their order) changed. */
    @JvmStatic
    fun refresh(roomId: Long) {
        L.i(TAG, "refresh room $roomId")
        LightSceneUIDataManager.loadData()
    }

    /** The content of some of the room's scenes (names, actions) changed. */
    @JvmStatic
    fun refreshSceneDetails(roomId: Long) {
        L.i(TAG, "refresh scene details of room $roomId")
        LightSceneUIDataManager.loadData()
    }
}
