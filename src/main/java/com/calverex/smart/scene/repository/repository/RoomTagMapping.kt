/*
 * Builds a RoomTag from a room group under the given relation id, keeping only the room ids and
 * treating a null room list as empty.
 */
package com.calverex.smart.scene.repository.repository

import com.calverex.smart.family.bean.RoomGroupBean
import com.calverex.smart.scene.model.RoomTag

internal fun RoomGroupBean.toRoomTag(relationId: Long): RoomTag =
    RoomTag(relationId, roomGroupId, roomGroupName, rooms.orEmpty().map { it.roomId })
