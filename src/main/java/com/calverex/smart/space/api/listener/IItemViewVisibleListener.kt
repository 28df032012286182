package com.calverex.smart.space.api.listener

/**
 * Told when a list item's view comes into sight or leaves it.
 */
interface IItemViewVisibleListener {

    fun onItemViewVisible(visible: Boolean)
}
