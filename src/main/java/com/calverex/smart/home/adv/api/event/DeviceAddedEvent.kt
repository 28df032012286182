package com.calverex.smart.home.adv.api.event

/**
 * A device was added to the current home.
 */
class DeviceAddedEvent
