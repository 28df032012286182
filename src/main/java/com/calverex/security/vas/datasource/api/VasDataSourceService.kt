package com.calverex.security.vas.datasource.api

import android.app.Activity
import android.content.Context
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.api.service.MicroService

/**
 * What the value-added services read of the app: the current home; the account's log out; a device's panel.
 */
abstract class VasDataSourceService : MicroService() {
    abstract fun getCurrentHomeId(): Long

    /** The monitoring centre's site of the current home. */
    abstract fun getLocationId(): Long

    abstract fun logout(context: Context)

    abstract fun openDevicePanel(activity: Activity, deviceBean: DeviceBean)
}
