/*
 * Handles a pick in the colour chooser. The choice is stored on the adapter as text, the view
 * model takes the adapter's selected colour, and the picker dialog closes.
 */
package com.calverex.smart.light.scene.plug.fragment

import com.calverex.smart.uispecs.component.util.FamilyDialogUtils

/**
 * 颜色选择弹出框的选择回调
 */
internal class ColorClickChooseListener(
    private val fragment: LightSceneStepNormalSceneFragment
) : FamilyDialogUtils.SingleChooseConfirmAndCancelListener {
    override fun onConfirm(param: Any?): Boolean {
        return false
    }

    override fun onCancel(param: Any?): Boolean {
        return false
    }

    override fun onChoose(param: Any?) {
        StringBuilder().append("onChoose: ").append(param)
        // A null choice passes null to the adapter.
        fragment.mDeviceAdapter.setColor(param?.toString())
        fragment.viewModel.selectColor(fragment.mDeviceAdapter.selectedColor())
        fragment.pickerDialog?.dismiss()
    }


}
