/*
 * Checks that DefaultRoomRepository keeps one state flow per home ID, holding the room tags from
 * that home's last load. The use case is a fake backed by groups, so changing that map changes
 * what the next load returns. A successful load fills the flow; a failed one returns null and sets
 * the flow to null.
 */
package com.calverex.smart.scene.repository.repository

import com.calverex.smart.family.base.IResponse
import com.calverex.smart.family.bean.RoomGroupBean
import com.calverex.smart.family.usecase.interf.IRoomTagUseCase
import com.calverex.smart.scene.model.RoomTag
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DefaultRoomRepositoryTest {

    /**
     * Room groups keyed by home ID; a home with no entry makes the fake use case report an error.
     */
    private val groups = mutableMapOf<Long, ArrayList<RoomGroupBean>>()

    private val useCase = object : IRoomTagUseCase {
        override fun getRoomGroupList(relationId: Long, callback: IResponse<ArrayList<RoomGroupBean>>) {
            // Answers synchronously, calling onSuccess when the home has groups and onError
            // otherwise.
            groups[relationId]?.let { callback.onSuccess(it) } ?: callback.onError("no_home", "no home $relationId")
        }
    }

    @Test
    fun eachHomesFlowHoldsItsLastLoadAndAFailedLoadClearsIt() = runBlocking {
        groups[7L] = arrayListOf(RoomGroupBean().apply { roomGroupId = 3L; roomGroupName = "Upstairs" })
        val repository = DefaultRoomRepository(useCase)

        assertEquals(listOf(RoomTag(7L, 3L, "Upstairs")), repository.getAllRoomTagListWithRooms(7L))
        assertEquals(listOf(RoomTag(7L, 3L, "Upstairs")), repository.allStateFlows()[7L]!!.value)

        // Removing the entry makes the next load for home 7 fail, which should clear the flow that
        // the first load filled.
        groups.remove(7L)
        assertNull(repository.getAllRoomTagListWithRooms(7L))
        assertNull(repository.allStateFlows()[7L]!!.value)
    }
}
