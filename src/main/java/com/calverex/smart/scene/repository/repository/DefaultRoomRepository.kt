/*
 * Loads the room tags for a relation id through the room-tag use case and publishes the latest
 * outcome for each relation id in its own StateFlow. getAllRoomTags turns the callback-based
 * getRoomGroupList into a suspending call and maps each RoomGroupBean to a RoomTag.
 * getAllRoomTagListWithRooms calls it and emits the result, or null on failure, to that id's flow.
 * Observers reach the flows through allStateFlows.
 */
package com.calverex.smart.scene.repository.repository

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.family.base.IResponse
import com.calverex.smart.family.bean.RoomGroupBean
import com.calverex.smart.family.usecase.interf.IRoomTagUseCase
import com.calverex.smart.scene.model.RoomTag
import com.calverex.smart.scene.repository.api.RoomRepository
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

@Singleton
class DefaultRoomRepository @Inject constructor(
    private val roomTagUseCase: IRoomTagUseCase
) : RoomRepository {
    
    /**
     * One flow per relation id, starting at null; null also follows any failed load.
     */
    private val stateFlows = ConcurrentHashMap<Long, MutableStateFlow<List<RoomTag>?>>()
    private val mutex = Mutex()
    
    override fun ensureStateFlow(relationId: Long) {
        if (stateFlows[relationId] == null) {
            stateFlows[relationId] = MutableStateFlow(null)
        }
    }
    
    override suspend fun getAllRoomTagListWithRooms(relationId: Long): List<RoomTag>? {
        // A failed load is logged and becomes null, so it replaces any earlier list in the flow
        // rather than keeping it.
        val result = try {
            getAllRoomTags(relationId)
        } catch (e: Exception) {
            L.e(TAG, "getAllRoomTags error: ${e.message}", e)
            null
        }
        // The mutex lets concurrent loads emit one at a time, and the !! relies on ensureStateFlow
        // having just run inside the lock.
        mutex.withLock {
            ensureStateFlow(relationId)
            stateFlows[relationId]!!.emit(result)
        }
        
        return result
    }
    
    /**
     * Returns the live map, not a copy, so flows added later are visible through it.
     */
    override fun allStateFlows(): Map<Long, StateFlow<List<RoomTag>?>> {
        return stateFlows
    }
    
    suspend fun getAllRoomTags(relationId: Long): List<RoomTag> {
        // Suspends until the use case calls onSuccess or onError; onError keeps only the message
        // and drops the code.
        return suspendCoroutine { c ->
            val responseCallback = object : IResponse<ArrayList<RoomGroupBean>> {
                override fun onSuccess(result: ArrayList<RoomGroupBean>) {
                    c.resume(
                        result.map { it.toRoomTag(relationId) }
                    )
                }
                
                override fun onError(code: String?, message: String?) {
                    c.resumeWithException(Exception(message))
                }
            }
            roomTagUseCase.getRoomGroupList(relationId, responseCallback)
        }
    }
    
    companion object {
        private const val TAG = "DefaultRoomRepository"
    }
}
