package com.calverex.smart.scene.repository.api

import com.calverex.smart.scene.model.RoomTag
import kotlinx.coroutines.flow.StateFlow

/**
 * The room groups (tags) of each home, with a flow per home that holds the last load.
 */
interface RoomRepository {

    fun ensureStateFlow(relationId: Long)

    suspend fun getAllRoomTagListWithRooms(relationId: Long): List<RoomTag>?

    fun allStateFlows(): Map<Long, StateFlow<List<RoomTag>?>>
}
