package com.calverex.smart.earphone.enhance.api.bean.ttt

/** An earphone's classic Bluetooth connection state. */
data class BTConnectedStatus(
    var devId: String? = null,
    var connected: Boolean = false,
)
