/*
 * Told when the device list's container is shown or hidden.
 */
package com.calverex.smart.device.list.api.ui

interface IContainerVisibilityListener {

    fun onVisibilityChanged(visible: Boolean)
}
