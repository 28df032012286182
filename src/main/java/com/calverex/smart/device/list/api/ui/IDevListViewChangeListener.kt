package com.calverex.smart.device.list.api.ui

/**
 * Told when the device list view is drawn again.
 */
interface IDevListViewChangeListener {

    fun onDevListViewChanged()
}
