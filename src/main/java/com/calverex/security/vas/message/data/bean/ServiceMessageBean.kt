/*
 * Holds one service message as the cloud's list answer deserializes it. It is Serializable so the
 * list page can pass it whole to the detail page as an intent extra.
 */
package com.calverex.security.vas.message.data.bean

import java.io.Serializable

/**
 * One message of the alarm service centre to the home.
 */
class ServiceMessageBean : Serializable {
    var gmtCreate: Long = 0
    var handleType: Int? = null
    var homeName: String? = null
    var industry: Int = 0
    var floor: Int = -99
    var area: Int = -1
    var address: String? = null
    var contacts: List<String>? = null
    var remark: String? = null
    var dispatcher: String? = null
    var dispatchTime: Long = 0
    var receiver: String? = null
    var completeTime: Long = 0
    var receiverImages: List<String>? = null
    var feedback: String? = null
}
