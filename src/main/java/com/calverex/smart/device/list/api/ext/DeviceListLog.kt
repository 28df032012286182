/*
 * Writes info-level device list log lines under the DeviceList tag.
 */
package com.calverex.smart.device.list.api.ext

import com.calverex.smart.android.common.utils.L

fun log(msg: String) {
    L.i("DeviceList", msg)
}
