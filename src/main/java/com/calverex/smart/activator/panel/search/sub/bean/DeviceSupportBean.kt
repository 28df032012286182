package com.calverex.smart.activator.panel.search.sub.bean

/**
 * A product the gateway can take as a sub-device.
 */
data class DeviceSupportBean(
    var productId: String? = null,
    var name: String? = null,
    var icon: String? = null
)
