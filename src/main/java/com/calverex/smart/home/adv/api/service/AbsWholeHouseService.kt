package com.calverex.smart.home.adv.api.service

import android.app.Activity
import com.calverex.smart.api.service.MicroService
import com.calverex.smart.home.adv.api.interf.DevRoomCheckCallback
import com.calverex.smart.home.adv.api.interf.DevRoomSelectCallback
import com.calverex.smart.home.adv.api.repo.IWholeHouseCacheRepo
import com.calverex.smart.home.adv.api.repo.IWholeHouseCloudRepo

/**
 * What the whole-house home page supports in this app.
 */
abstract class AbsWholeHouseService : MicroService() {

    abstract fun isSupportWholeHouse(): Boolean

    /**
     * Whether the home page mixes cards and rooms.
     */
    abstract fun isSupportMixHome(): Boolean

    abstract fun isSupportRoomLightShortcut(): Boolean

    abstract fun isSupportWholeHouseAddCardHome(): Boolean

    /**
     * How the room pages lay out their devices.
     */
    abstract val roomDeviceStyle: DeviceListStyle

    abstract fun getCloudRepo(): IWholeHouseCloudRepo

    abstract fun getCacheRepo(): IWholeHouseCacheRepo

    /**
     * Lets the user pick rooms of the current home; roomId, if given, starts checked.
     */
    abstract fun showChooseRoomDialog(activity: Activity, roomId: Long?, callback: DevRoomCheckCallback)

    /**
     * Lets the user choose a room of the home that holds roomId.
     */
    abstract fun showChooseRoomDialog(activity: Activity, hideCurrentRoom: Boolean, roomId: Long, callback: DevRoomSelectCallback)
}
