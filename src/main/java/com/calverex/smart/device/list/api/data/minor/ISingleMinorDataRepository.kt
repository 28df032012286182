package com.calverex.smart.device.list.api.data.minor

import com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean

/**
 * A secondary data source that fills in one kind of data on each item of the home device list.
 */
interface ISingleMinorDataRepository : Runnable {
    fun name(): String

    fun type(): Int

    fun update(data: HomeItemUIBean)

    fun updateAll(list: Map<String, HomeItemUIBean>)
}
