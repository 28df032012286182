/*
 * A device id with a type string, both optional.
 */
package com.calverex.security.vas.setting.ipc.business.bean

class CameraBindBean {
    var devId: String? = null
    var type: String? = null
}
