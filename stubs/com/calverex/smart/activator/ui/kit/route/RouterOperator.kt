// Stands in for the activator UI kit's page router: after pairing, the device list shows the
// devices added; the sub-device activation page pairs the found sub-devices into their gateway's
// home through the activator core kit.
package com.calverex.smart.activator.ui.kit.route

import android.app.Activity
import android.os.Bundle
import com.calverex.smart.activator.core.kit.ThingActivatorDeviceCoreKit
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.sdk.bean.DeviceBean

object RouterOperator {

    fun gotoDeviceListAfterConfig(activity: Activity, devIds: ArrayList<String>, finish: Boolean, extras: Bundle?) {
        val bundle = Bundle(extras ?: Bundle())
        bundle.putStringArrayList("devIds", devIds)
        UrlRouter.execute(UrlRouter.makeBuilder(activity, "wholehouse_devicelist", bundle))
        if (finish) activity.finish()
    }

    /** Pairs the devices under the gateway of routerParam (gwId), leaving out activeLimitList; returns the ids paired. */
    @JvmStatic
    fun gotoSubDeviceActivate(activity: Activity, devices: List<DeviceBean>, activeLimitList: List<String>, routerParam: Bundle): List<String> {
        val gwId = routerParam.getString("gwId") ?: return emptyList()
        val ids = devices.map { it.devId }.filter { it !in activeLimitList }
        return if (ids.isEmpty()) emptyList() else ThingActivatorDeviceCoreKit.pairSubDevices(gwId, ids)
    }
}
