package com.calverex.smart.light.scene.ui.manager

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.homepage.light.util.LightHomeUtil

object LightDpcManager {

    var dpcEnabled: Boolean = false
        set(value) {
            L.i("LightRoomDSLFragment", "============ LightDpcManager set $value ===========")
            field = value
        }

    /**
     * Depends only on whether the current home is owned, not on dpcEnabled.
     */
    fun isDpcSupported(): Boolean {
        return LightHomeUtil.isCurrentHomeOwner()
    }

    /**
     * The light room page has not turned the scene data on yet.
     */
    fun isDisabled(): Boolean = !dpcEnabled

}
