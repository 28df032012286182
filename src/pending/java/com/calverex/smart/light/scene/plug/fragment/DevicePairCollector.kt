/*
 * On every emitted pair, rebinds the adapter with the second element of the view model's
 * deviceInfo and its current device name. The emitted pair itself is never read.
 */
package com.calverex.smart.light.scene.plug.fragment

import kotlinx.coroutines.flow.FlowCollector

internal class DevicePairCollector(
    private val fragment: LightSceneStepNormalSceneFragment
) : FlowCollector<Pair<String, String>> {

    override suspend fun emit(value: Pair<String, String>) {
        fragment.mDeviceAdapter.bindDevice(
            fragment.viewModel.deviceInfo.value.second,
            fragment.viewModel.deviceName.value
        )
    }
}
