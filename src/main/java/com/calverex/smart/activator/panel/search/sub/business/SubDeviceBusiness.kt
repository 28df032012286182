/*
 * Queries the cloud for the products a gateway accepts as sub-devices.
 */
package com.calverex.smart.activator.panel.search.sub.business

import com.calverex.smart.activator.panel.search.sub.bean.DeviceSupportBean
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.ThingApiParams

class SubDeviceBusiness : Business() {

    /** The products the gateway supports as sub-devices. */
    fun queryDevicePidSupport(gatewayId: String, listener: ResultListener<ArrayList<DeviceSupportBean>>) {
        val params = ThingApiParams("thing.m.device.sub.pid.support", "1.0")
        params.putPostData("gwId", gatewayId)
        // The response is parsed as a list of DeviceSupportBean and delivered to the listener.
        asyncArrayList(params, DeviceSupportBean::class.java, listener)
    }
}
