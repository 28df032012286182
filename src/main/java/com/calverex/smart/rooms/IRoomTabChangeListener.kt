package com.calverex.smart.rooms

/**
 * Told when the room tab of the home page is shown or left.
 */
interface IRoomTabChangeListener {
    fun onTabShown()
    fun onTabHidden()
}
