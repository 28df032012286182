package com.calverex.smart.light.group.base

import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.bean.GroupBean

/**
 * A light ([TYPE_DEVICE]) or an existing group to join ([TYPE_GROUP]) in the device step.
 */
class DevCheckBean {
    var deviceBean: DeviceBean? = null
    var groupBean: GroupBean? = null
    var type: Int = TYPE_DEVICE
    var displayOrder: Int = 0
    var isChecked: Boolean = false

    companion object {
        const val TYPE_DEVICE = 0
        const val TYPE_GROUP = 1
    }
}
