/*
 * Receives the ITextBean of the row tapped in RoomManagerPopView's menu.
 */
package com.calverex.smart.home.adv.pop

interface RoomListItemClickListener {
    fun onItemClick(roomTextBean: ITextBean)
}
