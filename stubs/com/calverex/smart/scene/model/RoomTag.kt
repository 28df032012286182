// Stand-in for the scene SDK's room tag: a room group of a home and its rooms.
package com.calverex.smart.scene.model

data class RoomTag(
    val relationId: Long,
    val tagId: Long,
    val tagName: String?,
    val roomIds: List<Long> = emptyList()
)
