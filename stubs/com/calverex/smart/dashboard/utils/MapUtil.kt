// Stand-in for the dashboard library's map helper: no map SDK is present, so no map is supported.
package com.calverex.smart.dashboard.utils

object MapUtil {
    fun isMapSupported(): Boolean = false
}
