/*
 * Turns each emitted action-detail result into the view model's loaded flag; the list itself is
 * ignored, and only success or error changes the flag.
 */
package com.calverex.smart.scene.device.datapoint

import com.calverex.smart.scene.model.device.DeviceActionDetailBean
import com.calverex.smart.scene.model.result.Result
import com.calverex.smart.scene.model.result.succeeded
import kotlinx.coroutines.flow.FlowCollector

internal class DeviceActionDataListCollector(private val model: ActionDatapointListViewModel) :
    FlowCollector<Result<List<DeviceActionDetailBean>>> {
    override suspend fun emit(result: Result<List<DeviceActionDetailBean>>) {
        if (result.succeeded) {
            model.setActionDataLoaded(true)
        } else if (result is Result.Error) {
            model.setActionDataLoaded(false)
        }
    }
}
