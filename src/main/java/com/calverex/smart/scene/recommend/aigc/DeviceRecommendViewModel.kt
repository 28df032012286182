/*
 * Holds the recommended scenes in a state flow and reports each add as a one-off event on a shared
 * flow. load builds the list from device data without any remote call. add sends the chosen scenes
 * through one of two use cases. On success it removes those scenes from the list before emitting
 * the result, so a collector of added that reads recommends already sees the shorter list.
 */
package com.calverex.smart.scene.recommend.aigc

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calverex.smart.scene.core.domain.recommend.AddAIGCDeviceRecommendUseCase
import com.calverex.smart.scene.core.domain.recommend.BatchAddAIGCDeviceRecommendUseCase
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.model.action.SceneAction
import com.calverex.smart.scene.model.result.Result
import com.calverex.smart.sdk.bean.DeviceBean
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class DeviceRecommendViewModel @Inject constructor(
    private val addUseCase: AddAIGCDeviceRecommendUseCase,
    private val batchAddUseCase: BatchAddAIGCDeviceRecommendUseCase
) : ViewModel() {

    private val _recommends = MutableStateFlow<List<NormalScene>>(emptyList())
    val recommends: StateFlow<List<NormalScene>> = _recommends

    /**
     * The buffer slot lets emit return without suspending when a collector is slow. With no
     * collector at all there is no replay, so a result emitted then is lost.
     */
    private val _added = MutableSharedFlow<Result<List<NormalScene>>>(extraBufferCapacity = 1)
    val added: SharedFlow<Result<List<NormalScene>>> = _added

    /**
     * Two tap-to-run scenes per device, turning its switch (the boolean data point with the lowest
     * id) on and off. Devices without a switch get none.
     */
    fun load(devices: List<DeviceBean>, name: (DeviceBean, Boolean) -> String) {
        // For dps {"1": true, "2": 50, "20": false} the boolean keys are "1" and "20", and "1" has
        // the lowest number, so it is chosen. Keys that are not numbers rank last. The list holds,
        // device by device, the on scene followed by the off scene.
        _recommends.value = devices.flatMap { device ->
            val switchDp = device.dps.orEmpty().filterValues { it is Boolean }.keys
                .minByOrNull { it.toIntOrNull() ?: Int.MAX_VALUE } ?: return@flatMap emptyList()
            listOf(true, false).map { on ->
                NormalScene().apply {
                    this.name = name(device, on)
                    actions = listOf(SceneAction().apply {
                        entityId = device.devId
                        entityName = device.name
                        actionExecutor = "dpIssue"
                        executorProperty = mapOf(switchDp to on)
                    })
                }
            }
        }
    }

    fun add(homeId: Long, scenes: List<NormalScene>) {
        if (scenes.isEmpty()) return
        viewModelScope.launch {
            // A single scene goes through addUseCase, and its one result is wrapped in a list so
            // that both paths give Result<List<NormalScene>>.
            val result: Result<List<NormalScene>> = if (scenes.size == 1) {
                when (val one = addUseCase(homeId to scenes[0])) {
                    is Result.Success -> Result.Success(listOf(one.data))
                    is Result.Error -> Result.Error(one.exception)
                    Result.Loading -> Result.Loading
                }
            } else {
                batchAddUseCase(homeId to scenes)
            }
            if (result is Result.Success) {
                // Removes the scene objects that were sent. After an Error or Loading result the
                // list stays as it was.
                _recommends.value = _recommends.value - scenes.toSet()
            }
            _added.emit(result)
        }
    }
}
