package com.calverex.smart.homepage.light.room.dpc

import com.calverex.smart.homepage.light.room.dpc.manager.LightTabDataManager

/**
 * Refreshes tab data when the family is shifted.
 */
internal fun LightRoomDSLFragment.onFamilyShift() {
    // Only tab data is refreshed; nothing else on the fragment is touched.
    LightTabDataManager.refresh()
}
