/*
 * Sets the adapter's device name to each emitted name, skipping any emission equal to the name it
 * already holds.
 */
package com.calverex.smart.light.scene.plug.fragment

import kotlinx.coroutines.flow.FlowCollector

internal class DeviceNameCollector(
    private val fragment: LightSceneStepNormalSceneFragment
) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        if (value == fragment.mDeviceAdapter.getCurrentDeviceName()) return
        fragment.mDeviceAdapter.setDeviceName(value)
    }
}
