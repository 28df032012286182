package com.calverex.smart.home.adv.api.bean

import java.io.Serializable

/**
 * A device or group card switches between medium (2) and large (3).
 */
class DeviceHomeDiyCardStyle : HomeDiyCardStyle, Serializable {

    override fun canEnlargeStyle(): Int = 3

    override fun canReduceStyle(): Int = 2
}
