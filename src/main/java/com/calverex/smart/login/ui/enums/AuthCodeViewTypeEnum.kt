package com.calverex.smart.login.ui.enums

/**
 * What a verification code is for; the cloud sends it under this type.
 */
enum class AuthCodeViewTypeEnum(val type: Int) {
    REGISTER(1),
    LOGIN(2),
    RESET_PASSWORD(3),
    BINDACCOUNT(5)
}
