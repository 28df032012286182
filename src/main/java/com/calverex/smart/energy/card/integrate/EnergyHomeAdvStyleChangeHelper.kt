/*
 * Object holding only a private log tag and no other members.
 */
package com.calverex.smart.energy.card.integrate

import com.calverex.smart.energy.card.utils.logTag

/**
 * 首页广告位插件样式切换辅助类
 */
object EnergyHomeAdvStyleChangeHelper {

    private val tag = logTag()
}
