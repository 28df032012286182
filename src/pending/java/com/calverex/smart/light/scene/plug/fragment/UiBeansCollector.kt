/*
 * Collects lists of scene UI beans and hands each list to the fragment's device adapter.
 */
package com.calverex.smart.light.scene.plug.fragment

import com.calverex.smart.light.scene.plug.data.LightSceneUIBean
import kotlinx.coroutines.flow.FlowCollector

internal class UiBeansCollector(
    private val fragment: LightSceneStepNormalSceneFragment
) : FlowCollector<List<LightSceneUIBean>> {
    override suspend fun emit(value: List<LightSceneUIBean>) {
        submitUiBeans(value)
    }

    suspend fun submitUiBeans(uiBeans: List<LightSceneUIBean>) {
        // The adapter receives both the emitted list and the view model's current UI-bean list
        // value.
        fragment.mDeviceAdapter.submitItems(
            uiBeans,
            fragment.viewModel.getUiBeans().value
        )
    }
}
