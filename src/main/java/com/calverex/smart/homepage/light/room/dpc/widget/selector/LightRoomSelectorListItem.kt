/*
 * One row of the flattened selector list: either a group heading text or a room.
 */
package com.calverex.smart.homepage.light.room.dpc.widget.selector

import com.calverex.smart.family.bean.RoomBean

internal sealed class LightRoomSelectorListItem {
    data class GroupTitle(val title: String) : LightRoomSelectorListItem()
    data class RoomItem(val roomBean: RoomBean) : LightRoomSelectorListItem()
}
