/*
 * Lazily reads a device id, product id and home id from a launch Bundle, trying a second key when
 * the first is absent.
 */
package com.calverex.smart.panel.common.ai

import android.os.Bundle

class MiniAppArgsParser(val originalArgs: Bundle) {

    val deviceId: String? by lazy {
        originalArgs.getString("extraId") ?: originalArgs.getString("devId")
    }

    val pid: String? by lazy {
        originalArgs.getString("productId") ?:originalArgs.getString("extra_panel_pid")
    }

    val homeId: Long by lazy {
        originalArgs.getLong("homeId", 0)
    }
}
