/*
 * Collects selection emissions and rebinds the fragment's device adapter only when the emitted
 * selection differs from the adapter's current selection.
 */
package com.calverex.smart.light.scene.plug.fragment

import kotlinx.coroutines.flow.FlowCollector

internal class SelectionCollector(
    private val fragment: LightSceneStepNormalSceneFragment
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        updateSelectionIfChanged(value)
    }

    suspend fun updateSelectionIfChanged(selection: String?) {
        // The != check is structural equality on nullable strings, so two nulls count as unchanged
        // and skip the rebind.
        if (selection != fragment.mDeviceAdapter.getCurrentSelection()) {
            fragment.mDeviceAdapter.bindSelection(
                fragment.viewModel.getDevicePair().value.second,
                fragment.viewModel.getSelectedValue().value
            )
        }
    }
}
