package com.calverex.security.vas.setting.emergency.bean

import java.io.Serializable

/**
 * An emergency contact of the hosted home.
 */
class EmergencyBean : Serializable {
    var id: Long? = null
    var firstName: String? = null
    var lastName: String? = null
    var areaCode: String? = null
    var phone: String? = null
    var email: String? = null
}
