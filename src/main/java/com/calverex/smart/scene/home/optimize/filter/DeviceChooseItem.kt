package com.calverex.smart.scene.home.optimize.filter

/**
 * A device in the scene list's device filter, checked when the list shows only its scenes.
 */
data class DeviceChooseItem(
    val devId: String,
    val name: String?,
    val iconUrl: String?,
    var checked: Boolean = false
)
