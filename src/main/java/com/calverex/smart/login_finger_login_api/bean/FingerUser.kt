/*
 * Finger login's bound account, saved as JSON; only headUrl is nullable.
 */
package com.calverex.smart.login_finger_login_api.bean

data class FingerUser(
    var uid: String = "",
    var username: String = "",
    var headUrl: String? = null,
    var countryCode: String = ""
)
