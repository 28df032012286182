/*
 * True only for the exact category string "sp"; null gives false.
 */
package com.calverex.security.vas.base.util

object DeviceTypeUtil {

    @JvmStatic
    fun isCameraCategory(category: String?): Boolean = category == "sp"
}
