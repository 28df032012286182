package com.calverex.security.vas.setting.ipc.business.bean

/**
 * A home's AI camera service: its plan (code and level), how many cameras each plan type takes,
 * the cameras bound to a type, and the plan texts by key.
 */
class CloudBindServiceBean {
    var code: String? = null
    var commodityLevel: Int = 0
    var maxDeviceCountMap: LinkedHashMap<String, Int>? = null
    var deviceList: List<CameraBindBean>? = null
    var langMap: LinkedHashMap<String, String> = linkedMapOf()
}
