package com.calverex.smart.light.group.base

import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.bean.GroupBean

/**
 * A room offered as the area of a new group, with its lights and groups.
 */
class AreaCheckBean(
    val roomId: Long,
    val name: String?,
    val devices: List<DeviceBean>,
    val groups: List<GroupBean>
) {
    var isChecked: Boolean = false
}
