package com.calverex.smart.home.adv.api.bean.datadashboard

import java.io.Serializable

/**
 * A device and the data points a dashboard card can show of it.
 */
class DeviceDpBean : Serializable {
    var deviceId: String = ""
    var deviceName: String? = null
    var roomName: String? = null
    var dpList: List<DeviceDpDataCardBean> = emptyList()
}
