package com.calverex.smart.activator.plug.mesosphere

import android.app.Activity
import android.os.Bundle
import com.calverex.smart.api.router.UrlRouter

/**
 * Starts adding a device: the code-scan entry of the activator pairs it into the current home.
 */
object ThingDeviceActivatorManager {

    private const val ENTRY = "scan"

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
