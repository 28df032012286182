/*
 * Listeners are grouped by notification name. A post calls each listener of that name, in the
 * order added, on the posting thread.
 */
package com.zenlanex.smart.gzlminiapp.open.api

import com.calverex.smart.thingmodule_annotation.ThingService
import com.zenlanex.smart.gzlminiapp.open.callback.MiniAppNotificationListener
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ConcurrentHashMap

@ThingService
class MiniAppNotificationServiceImpl : AbsMiniAppNotificationService() {

    private val listeners = ConcurrentHashMap<String, CopyOnWriteArrayList<MiniAppNotificationListener>>()

    override fun addNotificationListener(name: String, listener: MiniAppNotificationListener) {
        // addIfAbsent keeps a listener from being registered twice under one name.
        listeners.getOrPut(name) { CopyOnWriteArrayList() }.addIfAbsent(listener)
    }

    override fun removeNotificationListener(name: String, listener: MiniAppNotificationListener) {
        listeners[name]?.remove(listener)
    }

    override fun postNotification(name: String, payload: Any?) {
        // The copy-on-write list is iterated as a snapshot, so a listener may remove itself
        // mid-post. An unknown name does nothing.
        listeners[name]?.forEach { it.onNotification(name, payload) }
    }
}
