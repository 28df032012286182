/*
 * Picks the scene's room from the home's areas, which are loaded once when the view model is
 * built. The choice is exposed as a StateFlow and kept in the SavedStateHandle.
 */
package com.calverex.smart.light.scene.plug.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.calverex.light.android.scene.bean.ThingLightAreaBean
import com.calverex.smart.light.scene.api.repository.LightSceneRoomRepository
import com.calverex.smart.light.scene.api.utils.LightSceneUtil
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The room a scene belongs to: the home's rooms, the scene's own room chosen first.
 */
@HiltViewModel
class LightSceneStepAreaViewModel @Inject constructor(
    private val savedStateHandle: SavedStateHandle,
    private val roomRepository: LightSceneRoomRepository
) : ViewModel() {

    val areas: List<ThingLightAreaBean> =
        roomRepository.getAreas(savedStateHandle.get<Long>("homeId") ?: LightSceneUtil.getHomeId())

    /**
     * A saved room id is kept only if some area has it, else the first area's id is used, else 0.
     * For example, a saved 12 with areas 5 and 7 gives 5.
     */
    private val _roomId = MutableStateFlow(
        savedStateHandle.get<Long>("roomId")?.takeIf { id -> areas.any { it.roomId == id } }
            ?: areas.firstOrNull()?.roomId ?: 0L
    )
    val roomId: StateFlow<Long> = _roomId

    fun selectRoom(roomId: Long) {
        // Unknown ids are ignored; writing the handle lets a recreated view model start from this
        // room.
        if (areas.any { it.roomId == roomId }) {
            _roomId.value = roomId
            savedStateHandle["roomId"] = roomId
        }
    }
}
