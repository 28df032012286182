package com.calverex.smart.home.adv.api.bean

import java.io.Serializable

/**
 * One device or group as the device management list shows it.
 */
class DeviceItemUIBean : Serializable {
    var id: String = ""
    var name: String? = null
    var icon: String? = null
    var room: String? = null
    var roomId: Long = 0L
    var category: String? = null
    var isGroup: Boolean = false
    var isShare: Boolean = false
    var isLocal: Boolean = false
    var isOnline: Boolean = true
    var isBluetooth: Boolean = false
    var isUpdating: Boolean = false
    var isSelect: Boolean = false
}
