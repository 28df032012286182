/*
 * Wraps either a device or a group as one selectable row. Each getter prefers the device's field
 * and falls back to the group's.
 */
package com.calverex.smart.homepage.light.room.manage

import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.bean.GroupBean

data class DeviceAdjustSingleRoomEntity(
    val deviceBean: DeviceBean?,
    val groupBean: GroupBean?,
    val displayOrder: Int,
    var selected: Boolean = false,
    var warnTip: String? = null
) {

    /**
     * Group ids become text so both kinds share one id type.
     */
    fun getDeviceId() = deviceBean?.devId ?: groupBean?.id?.toString()

    fun getIcon() = deviceBean?.iconUrl ?: groupBean?.iconUrl

    fun getName() = deviceBean?.name ?: groupBean?.name

    fun isGroupBean() = deviceBean == null

}
