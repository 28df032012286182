package com.calverex.security.vas.setting.ipc.business.bean

/**
 * Whether a camera (by uuid) is bound to an AI service, and whether by this home (owner type 0).
 */
class CameraNewBindBean {
    var uuid: String? = null
    var ownerType: Int = 0
    var isIsBind: Boolean = false
}
