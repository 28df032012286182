package com.calverex.smart.login.ui.utils

object AccountUtils {
    private val MOBILE = Regex("^1[3-9]\\d{9}$")

    /** A mainland China mobile number: 11 digits starting 13 to 19. */
    @JvmStatic
    fun isMobileNumber(mobile: String?): Boolean = mobile != null && MOBILE.matches(mobile)
}
