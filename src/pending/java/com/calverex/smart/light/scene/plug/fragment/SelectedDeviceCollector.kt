/*
 * Selects each emitted device id in the adapter unless the adapter already reports it as selected,
 * which avoids repeated selection calls.
 */
package com.calverex.smart.light.scene.plug.fragment

import kotlinx.coroutines.flow.FlowCollector

internal class SelectedDeviceCollector(
    private val fragment: LightSceneStepNormalSceneFragment
) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        if (value == fragment.mDeviceAdapter.getSelectedDeviceId()) return
        fragment.mDeviceAdapter.selectDevice(value)
    }
}
