/*
 * Turns the device-data-ready callback into one signal per relation id on a producer channel,
 * recording the id as false in the view model's deviceReadyMap so the ready collector can refresh
 * scenes once and flip it to true.
 */
package com.calverex.smart.scene.home.tab

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.device.list.api.data.OnDeviceDataReadyCallback
import com.calverex.smart.scene.business.util.RelationUtil
import com.calverex.smart.scene.model.result.Result
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.bean.GroupBean
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.onFailure

/**
 * Callback used when device data is ready
 *
 */
class SceneHomeViewModelDeviceBeanReadyCallback(
    private val viewModel: SceneHomeViewModel,
    private val scope: ProducerScope<Result.Success<Boolean>>,
) : OnDeviceDataReadyCallback {

    override fun onDeviceDataReady(devices: List<DeviceBean>, groups: List<GroupBean>) {
        // Once a relation id is in the map, further callbacks for it send nothing.
        if (viewModel.deviceReadyMap.containsKey(RelationUtil.getRelationId()).not()) {
            viewModel.deviceReadyMap[RelationUtil.getRelationId()] = false
            // trySend does not suspend; a closed or full channel is only logged.
            scope.trySend(Result.Success(true)).onFailure {
                L.e(
                    "SceneHomeViewModel",
                    "onDeviceReady{rId: ${RelationUtil.getRelationId()}} Downstream has been cancelled or failed, t: ${it?.message}",
                    it
                )
            }
        }
    }
}
