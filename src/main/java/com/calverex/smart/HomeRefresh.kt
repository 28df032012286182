package com.calverex.smart

import com.calverex.smart.home.adv.api.event.HomeOnlyCardRefreshEvent
import com.calverex.smart.home.adv.api.event.RoomDeviceRefreshEvent
import com.calverex.smart.sdk.ThingSdk

/**
 * Asks the home page to reload its cards.
 */
fun notifyHomeRefresh() {
    ThingSdk.getEventBus().post(HomeOnlyCardRefreshEvent())
}

/**
 * Asks the room pages to reload their devices and scenes.
 */
fun notifyRoomRefresh() {
    ThingSdk.getEventBus().post(RoomDeviceRefreshEvent())
}
