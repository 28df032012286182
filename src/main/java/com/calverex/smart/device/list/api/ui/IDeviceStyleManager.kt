package com.calverex.smart.device.list.api.ui

/**
 * Switches the device cards between their styles.
 */
interface IDeviceStyleManager {

    fun canSwitchStyle(): Boolean

    fun switchStyle()
}
