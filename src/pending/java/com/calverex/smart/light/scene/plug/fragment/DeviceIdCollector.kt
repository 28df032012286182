/*
 * Rebinds the adapter when an emitted device id differs from the adapter's current one. The rebind
 * uses the view model's current device info and name, and equal ids are skipped.
 */
package com.calverex.smart.light.scene.plug.fragment

import kotlinx.coroutines.flow.FlowCollector

internal class DeviceIdCollector(
    private val fragment: LightSceneStepNormalSceneFragment
) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        if (value == fragment.mDeviceAdapter.getCurrentDeviceId()) return
        fragment.mDeviceAdapter.bindDevice(
            fragment.viewModel.deviceInfo.value.second,
            fragment.viewModel.deviceName.value
        )
    }
}
