package com.calverex.smart.device.list.api.ui

/**
 * Draws the device list again; scrollToTop also brings its first item into view.
 */
interface IUIUpdater {

    fun refresh(scrollToTop: Boolean)
}
