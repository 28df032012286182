/*
 * Groups single-room entities under one named heading.
 */
package com.calverex.smart.homepage.light.room.manage

data class DeviceAdjustSingleRoomEntityWithParent(
    val name: String?,
    val childrenEntity: MutableList<DeviceAdjustSingleRoomEntity> = mutableListOf()
)
