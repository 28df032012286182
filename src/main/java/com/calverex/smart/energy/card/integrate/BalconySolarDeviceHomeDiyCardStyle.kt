/*
 * Supplies a home DIY card style for a balcony solar device card that reports fixed enlarge and
 * reduce style values.
 */
package com.calverex.smart.energy.card.integrate

import com.calverex.smart.home.adv.api.bean.HomeDiyCardStyle
import java.io.Serializable

/**
 * 阳台光伏设备卡片样式
 */
class BalconySolarDeviceHomeDiyCardStyle : HomeDiyCardStyle, Serializable {
    override fun canEnlargeStyle(): Int {
        return 8
    }

    override fun canReduceStyle(): Int {
        return 2
    }
}
