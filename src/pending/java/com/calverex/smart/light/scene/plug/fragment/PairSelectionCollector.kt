/*
 * On each pair emission, rebinds the device adapter's selection from the view model's current
 * state.
 */
package com.calverex.smart.light.scene.plug.fragment

import kotlinx.coroutines.flow.FlowCollector

internal class PairSelectionCollector(
    private val fragment: LightSceneStepNormalSceneFragment
) : FlowCollector<Pair<String, String>> {
    override suspend fun emit(value: Pair<String, String>) {
        applyPairSelection(value)
    }

    suspend fun applyPairSelection(pair: Pair<String, String>) {
        // Reads the second element of the current device pair and the current selected value at
        // the moment of emission.
        fragment.mDeviceAdapter.bindSelection(
            fragment.viewModel.getDevicePair().value.second,
            fragment.viewModel.getSelectedValue().value
        )
    }
}
