/*
 * Holds the rhythm step's mode, natural or custom, starting from the mode stored in an edited
 * scene. It builds the rhythm JSON from that mode and the nodes the rhythm repository gives for
 * it. editedMode reads back the mode field of the string LightSceneCreateVM.setActions stores
 * under DP_RHYTHM.
 */
package com.calverex.smart.light.scene.plug.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import com.calverex.smart.light.scene.api.repository.LightSceneDetailRepository
import com.calverex.smart.light.scene.api.repository.LightSceneIconRepository
import com.calverex.smart.light.scene.api.repository.LightSceneLocationRepository
import com.calverex.smart.light.scene.api.repository.LightSceneRhythmRepository
import com.calverex.smart.light.scene.api.repository.LightSceneRoomRepository
import com.calverex.smart.light.scene.api.utils.LightSceneUtil
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONArray
import org.json.JSONObject

/**
 * First step of a rhythm scene: the day rhythm (natural or custom) its lights follow.
 */
@HiltViewModel
class LightSceneStepRhythmSceneViewModel @Inject constructor(
    application: Application,
    savedStateHandle: SavedStateHandle,
    private val iconRepository: LightSceneIconRepository,
    private val detailRepository: LightSceneDetailRepository,
    private val roomRepository: LightSceneRoomRepository,
    private val rhythmRepository: LightSceneRhythmRepository,
    private val locationRepository: LightSceneLocationRepository
) : AndroidViewModel(application) {

    val homeId: Long = savedStateHandle.get<Long>("homeId") ?: LightSceneUtil.getHomeId()

    val cityName: String? = locationRepository.getCityName(homeId)

    /**
     * homeId must stay declared above this line, since editedMode reads it while the view model is
     * being built.
     */
    private val _mode = MutableStateFlow(editedMode(savedStateHandle.get<String>("sceneId")) ?: MODE_NATURAL)
    val mode: StateFlow<Int> = _mode

    fun selectMode(mode: Int) {
        // Any value other than MODE_CUSTOM becomes MODE_NATURAL, so selectMode(5) leaves the mode
        // at 0.
        _mode.value = if (mode == MODE_CUSTOM) MODE_CUSTOM else MODE_NATURAL
    }

    /**
     * Asks the repository again on every call, so the nodes follow the current mode.
     */
    fun nodes(): List<Map<String, Any>> = rhythmRepository.getRhythmNodes(_mode.value)

    /** The rhythm as the scene's lights take it: the mode and its nodes. */
    fun rhythm(): String = JSONObject().put("mode", _mode.value).put("nodes", JSONArray(nodes().map { JSONObject(it) })).toString()

    private fun editedMode(sceneId: String?): Int? {
        // Takes the first action holding a String under DP_RHYTHM. No scene id, no detail, no
        // actions or no such action gives null, and so the natural mode.
        val rhythm = sceneId?.let { detailRepository.getDetail(homeId, it) }?.actions
            ?.firstNotNullOfOrNull { it.executorProperty?.get(LightSceneCreateVM.DP_RHYTHM) as? String } ?: return null
        // A missing mode field gives MODE_NATURAL; a stored mode is used as is, without the
        // mapping selectMode applies.
        return JSONObject(rhythm).optInt("mode", MODE_NATURAL)
    }

    companion object {
        const val MODE_NATURAL = 0
        const val MODE_CUSTOM = 1
    }
}
