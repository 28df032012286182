// Stand-in for the scene SDK's detail of one device data point an action can set.
package com.calverex.smart.scene.model.device

data class DeviceActionDetailBean(
    var dpId: Int = 0,
    var dpName: String? = null,
    var value: Any? = null
)
