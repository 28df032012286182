package com.calverex.smart.home.adv.api.event

/**
 * Asks the room pages to reload their devices.
 */
class RoomDeviceRefreshEvent
