/*
 * Forwards one visibility flag to each listener returned by the inherited ListenerManager, calling
 * onVisibilityChanged on each in turn.
 */
package com.calverex.smart.device.list.service

import com.calverex.smart.device.list.api.ListenerManager
import com.calverex.smart.device.list.api.ui.IContainerVisibilityListener

/**
 * 设备列表容器可见性监听器管理
 */
class ContainerVisibilityHandler: ListenerManager<IContainerVisibilityListener>() {
    fun dispatchVisibility(visible: Boolean) {
        getListeners().forEach { it.onVisibilityChanged(visible) }
    }
}
