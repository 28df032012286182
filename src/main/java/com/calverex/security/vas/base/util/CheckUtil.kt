/*
 * Checks phone numbers as non-blank all-digit strings and emails against the platform's address
 * pattern.
 */
package com.calverex.security.vas.base.util

import android.util.Patterns

object CheckUtil {
    fun isValidPhone(phone: String?): Boolean = !phone.isNullOrBlank() && phone.all { it.isDigit() }

    fun isValidEmail(email: String?): Boolean = !email.isNullOrBlank() && Patterns.EMAIL_ADDRESS.matcher(email).matches()
}
