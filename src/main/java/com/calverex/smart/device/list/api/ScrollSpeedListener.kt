package com.calverex.smart.device.list.api

/**
 * Told when the device list starts or stops scrolling fast.
 */
interface ScrollSpeedListener {

    fun onSlowScroll()

    fun onFastScroll()
}
