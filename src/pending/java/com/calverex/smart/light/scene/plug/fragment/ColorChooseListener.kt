/*
 * Applies a color picked in a single-choice dialog: it sets the color on the adapter, sends the
 * adapter's color config to the view model and dismisses the dialog.
 */
package com.calverex.smart.light.scene.plug.fragment

import com.calverex.smart.uispecs.component.util.FamilyDialogUtils

class ColorChooseListener(
    private val fragment: LightSceneStepNormalSceneFragment
) : FamilyDialogUtils.SingleChooseConfirmAndCancelListener {
    override fun onChoose(value: Any?) {
        // debug text; built but not logged
        "onChoose: $value"
        fragment.mDeviceAdapter.setColor(value?.toString())
        // The config is read after setColor, so these two lines must stay in this order.
        fragment.viewModel.updateColor(fragment.mDeviceAdapter.getColorConfig())
        fragment.currentDialog?.dismiss()
    }

    override fun onCancel(data: Any?): Boolean {
        return false
    }

    override fun onConfirm(data: Any?): Boolean {
        return false
    }
}
