/*
 * View type ids separating title rows from room rows.
 */
package com.calverex.smart.homepage.light.room.dpc.widget.selector

internal object LightRoomSelectorItemTypes {
    const val GROUP_TITLE = 0
    const val ROOM_ITEM = 1
}
