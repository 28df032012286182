/*
 * Event bus subscriber that HomeProConowDataSourceGlobal registers while it has callers. Each
 * handler returns if the application is unavailable; otherwise it traces its source and calls
 * HomeProConowDataSource. Card refresh events request the device list with false, while
 * room-change and device-added events go through notifyRoomDeviceRefresh instead.
 */
package com.calverex.smart.energy.card.card.datasource

import com.calverex.smart.energy.card.utils.EnergyCardTrace
import com.calverex.smart.home.adv.api.event.DeviceAddedEvent
import com.calverex.smart.home.adv.api.event.HomeOnlyCardRefreshEvent
import com.calverex.smart.home.adv.api.event.RoomDeviceRefreshEvent
import com.calverex.smart.sdk.ThingSdk

internal class HomeProConowGlobalEventReceiver {

    fun onEventMainThread(event: HomeOnlyCardRefreshEvent) {
        val app = ThingSdk.getApplication() ?: return
        EnergyCardTrace.traceWithDetail(logTag, "refresh_trigger", null, "source=eventbus_card_refresh")
        HomeProConowDataSource.requestDeviceListAndRefreshFromAppContext(app, false)
    }

    fun onEventMainThread(event: RoomDeviceRefreshEvent) {
        val app = ThingSdk.getApplication() ?: return
        EnergyCardTrace.traceWithDetail(logTag, "refresh_trigger", null, "source=room_change")
        HomeProConowDataSource.notifyRoomDeviceRefresh(app)
    }

    /**
     * This event uses the room refresh path, unlike the home_device_add observer, which requests
     * the device list with true.
     */
    fun onEventMainThread(event: DeviceAddedEvent) {
        val app = ThingSdk.getApplication() ?: return
        EnergyCardTrace.traceWithDetail(logTag, "refresh_trigger", null, "source=device_added_event")
        HomeProConowDataSource.notifyRoomDeviceRefresh(app)
    }
}
