package com.calverex.smart.home.adv.api.service

/**
 * How a room's devices are laid out.
 */
enum class DeviceListStyle {
    GRID,
    LIST
}
