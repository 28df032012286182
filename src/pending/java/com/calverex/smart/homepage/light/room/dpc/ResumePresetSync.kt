package com.calverex.smart.homepage.light.room.dpc

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.homepage.light.room.dpc.manager.LightPresetActionManager
import com.calverex.smart.homepage.light.room.dpc.manager.LightTabDataManager
import com.calverex.smart.light.scene.ui.manager.LightPresetsManager
import com.calverex.smart.light.scene.ui.manager.LightRoomManager
import com.calverex.smart.homepage.light.util.LightHomeUtil

/**
 * On resume: syncs the presets of the current room in the current home, applies the
 * result if there is one, then queries preset templates and refreshes the tab data.
 */
internal suspend fun LightRoomDSLFragment.syncPresetsOnResume() {
    L.i("LightPresetScene", "resume get data")

    // Room and home are read once, so sync and apply use the same pair across the suspension.
    val currentRoom = LightRoomManager.currentRoomId
    val homeId = LightHomeUtil.getCurrentHomeId()

    val presetBean = LightPresetActionManager.syncPresets(homeId, currentRoom)
    // A null result skips only the apply step; templates and tab data are still refreshed.
    presetBean?.let {
        LightPresetActionManager.applySyncResult(it, homeId, currentRoom)
    }

    LightPresetsManager.queryPresetTemplates()
    LightTabDataManager.refresh()
}
