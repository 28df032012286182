package com.calverex.smart.device.list.api.data.minor

import com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean

/**
 * A secondary data source of the home device list: it runs after the device data, in descending
 * priority, and hears each change of the list's items.
 */
interface IMinorDataRepository : Runnable {
    fun name(): String

    fun getPriority(): Int

    fun onDataChanged(list: Map<String, HomeItemUIBean>)
}
