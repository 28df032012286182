/*
 * Passes each emitted device list to the fragment's device adapter, along with the view model's
 * deviceList value as read at the moment of emission.
 */
package com.calverex.smart.light.scene.plug.fragment

import com.calverex.smart.light.scene.plug.data.LightSceneUIBean
import kotlinx.coroutines.flow.FlowCollector

internal class DeviceListCollector(
    private val fragment: LightSceneStepNormalSceneFragment
) : FlowCollector<List<LightSceneUIBean>> {

    override suspend fun emit(value: List<LightSceneUIBean>) {
        fragment.mDeviceAdapter.updateDevices(
            value,
            fragment.viewModel.deviceList.value
        )
    }
}
