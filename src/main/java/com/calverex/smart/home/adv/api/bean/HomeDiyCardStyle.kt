package com.calverex.smart.home.adv.api.bean

/**
 * The styles a card may switch to: the larger and the smaller one.
 */
interface HomeDiyCardStyle {

    fun canEnlargeStyle(): Int

    fun canReduceStyle(): Int
}
