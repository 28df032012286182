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
