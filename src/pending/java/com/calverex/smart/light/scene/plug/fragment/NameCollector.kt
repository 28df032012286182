/*
 * Collects name emissions and pushes a name into the fragment's device adapter only when it
 * differs from the adapter's current name.
 */
package com.calverex.smart.light.scene.plug.fragment

import kotlinx.coroutines.flow.FlowCollector

internal class NameCollector(
    private val fragment: LightSceneStepNormalSceneFragment
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        refreshNameIfChanged(value)
    }

    suspend fun refreshNameIfChanged(name: String?) {
        if (name != fragment.mDeviceAdapter.getCurrentName()) {
            fragment.mDeviceAdapter.updateName(name)
        }
    }
}
