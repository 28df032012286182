package com.calverex.smart.activator.plug.mesosphere

import android.app.Activity
import android.os.Bundle
import com.calverex.smart.activator.plug.mesosphere.api.IThingDeviceActiveListener
import com.calverex.smart.api.router.UrlRouter
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Starts adding a device: the code-scan entry of the activator pairs it into the current home.
 */
object ThingDeviceActivatorManager {

    private const val ENTRY = "scan"

    private val activeListeners = CopyOnWriteArrayList<IThingDeviceActiveListener>()

    @JvmStatic
    fun addActiveListener(listener: IThingDeviceActiveListener) {
        activeListeners.addIfAbsent(listener)
    }

    @JvmStatic
    fun removeActiveListener(listener: IThingDeviceActiveListener) {
        activeListeners.remove(listener)
    }

    /**
     * Tells the listeners that devices were paired into the current home; the first one's panel opens.
     */
    @JvmStatic
    fun notifyDevicesAdd(devIds: List<String>) {
        if (devIds.isEmpty()) return
        activeListeners.forEach {
            it.onDevicesAdd(devIds.toMutableList())
            it.onOpenPanel(devIds[0])
        }
    }

    @JvmStatic
    fun startDeviceActive(activity: Activity) {
        startDeviceActiveWithBundle(activity, Bundle())
    }

    /**
     * The bundle's extras (a "roomId" among them) go to the entry as they are.
     */
    @JvmStatic
    fun startDeviceActiveWithBundle(activity: Activity, bundle: Bundle) {
        UrlRouter.execute(UrlRouter.makeBuilder(activity, ENTRY, bundle))
    }
}
