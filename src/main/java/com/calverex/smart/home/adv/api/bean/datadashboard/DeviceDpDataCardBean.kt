package com.calverex.smart.home.adv.api.bean.datadashboard

import java.io.Serializable

/**
 * One data point a dashboard card shows: a device's dp and the value it shows, without its unit.
 */
class DeviceDpDataCardBean : Serializable {
    var id: Long = 0L
    var displayName: String? = null
    var deviceId: String = ""
    var dpId: String = ""
    var code: String? = null
    var dpValue: String? = null
    var dpValueUnit: String? = null
}
