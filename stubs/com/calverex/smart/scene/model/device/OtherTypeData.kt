// Stand-in for the scene SDK's option row of a device data point that is neither value nor enum.
package com.calverex.smart.scene.model.device

data class OtherTypeData(
    val datapointOption: String?,
    val datapointKey: String?,
    var checked: Boolean = false
)
