package com.calverex.smart.home.adv.pop

/**
 * A room as a line of the room menu.
 */
interface ITextBean {
    val roomId: Long
    val text: String?
}
