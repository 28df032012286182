package com.calverex.smart.homepage.light.room.dpc

import com.calverex.smart.homepage.light.room.dpc.dialog.SelectRoomCallback
import com.calverex.smart.homepage.light.room.dpc.manager.LightPresetActionManager

/**
 * Callback implementation for SelectRoomCallback interface.
 * Handles room selection logic from the select room dialog.
 */
class RoomSelectCallback(private val fragment: LightRoomDSLFragment) : SelectRoomCallback {

    override fun onRoomSelected(roomId: Long) {
        // Order matters: loading shown first, and preset actions are reset before the new room is
        // requested.
        fragment.showLoading()
        LightPresetActionManager.reset()
        fragment.roomViewModel.loadRoom(roomId)
        // The page refresh is skipped when dpcFragment is null.
        fragment.dpcFragment?.refreshPage()
    }
}
