package com.calverex.smart.homearmed.base.service

import com.calverex.smart.sdk.bean.DeviceBean

/**
 * What happened to a device, as the armed home page is told of it.
 */
sealed class DeviceStatusBean {

    data class DevInfoUpdateBean(val devId: String) : DeviceStatusBean()

    data class DpUpdateBean(val devId: String, val dps: String) : DeviceStatusBean()

    data class StatusChangeBean(val devId: String, val online: Boolean) : DeviceStatusBean()

    data class DeviceAddBean(val devicesIds: List<String>?, val roomRelationChanged: Boolean) : DeviceStatusBean()

    data class ShareDeviceChangeBean(val deviceBeans: List<DeviceBean>?) : DeviceStatusBean()

    data class DeviceRemoveBean(val devId: String?) : DeviceStatusBean()
}
