/*
 * Handles a confirm-and-cancel dialog for the scene fragment. Confirming leaves edit mode, clears
 * the adapter's selection, passes the selection read afterwards to the view model and redraws the
 * list. Cancelling changes nothing.
 */
package com.calverex.smart.light.scene.plug.fragment

import com.calverex.smart.light.scene.api.constant.LightSceneEditMode
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener

class NoActionConfirmListener(
    private val fragment: LightSceneStepNormalSceneFragment
) : BooleanConfirmAndCancelListener {
    override fun onConfirm(data: Any?): Boolean {
        fragment.mDeviceAdapter.setEditMode(LightSceneEditMode.NONE)
        fragment.mDeviceAdapter.clearSelection()
        // This runs after clearSelection, so it sends the selection as it stands after clearing.
        fragment.viewModel.updateDevices(fragment.mDeviceAdapter.getSelectedDevices(), false)
        fragment.mDeviceAdapter.refresh()
        fragment.mDeviceAdapter.refreshUi()
        return true
    }

    override fun onCancel(data: Any?): Boolean {
        return true
    }
}
