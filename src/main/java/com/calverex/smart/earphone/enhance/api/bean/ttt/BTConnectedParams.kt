package com.calverex.smart.earphone.enhance.api.bean.ttt

/** The earphone to connect over classic Bluetooth: its device id and Bluetooth address. */
data class BTConnectedParams(
    var devId: String? = null,
    var mac: String? = null,
)
