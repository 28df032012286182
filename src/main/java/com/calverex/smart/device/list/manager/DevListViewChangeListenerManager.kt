/*
 * Broadcasts the list-view change to each registered listener; being a listener itself, it can
 * stand wherever a single listener is expected.
 */
package com.calverex.smart.device.list.manager

import com.calverex.smart.device.list.api.ListenerManager
import com.calverex.smart.device.list.api.ui.IDevListViewChangeListener

class DevListViewChangeListenerManager : ListenerManager<IDevListViewChangeListener>(), IDevListViewChangeListener {

    override fun onDevListViewChanged() {
        getListeners().forEach { it.onDevListViewChanged() }
    }
}
