/*
 * Handles a single-choice background dialog. The value -1 opens the gallery. Any other value
 * becomes the adapter's background as a string, and then the view model refreshes, takes the
 * adapter's background config and the dialog closes. Confirm and cancel both return false.
 */
package com.calverex.smart.light.scene.plug.fragment

import com.calverex.smart.light.scene.plug.utils.LightGalleryUtil
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils

class BackgroundChooseListener(
    private val fragment: LightSceneStepNormalSceneFragment
) : FamilyDialogUtils.SingleChooseConfirmAndCancelListener {
    override fun onChoose(value: Any?) {
        // debug text; built but not logged
        "onChoose: $value"
        if (value == -1) {
            // A detached fragment has no activity, so nothing opens, and this branch never
            // dismisses the dialog.
            fragment.activity?.let {
                LightGalleryUtil.openGallery(it)
            }
        } else {
            fragment.mDeviceAdapter.setBackground(value?.toString())
            fragment.viewModel.refreshBackground()
            fragment.viewModel.updateBackground(fragment.mDeviceAdapter.getBackgroundConfig())
            fragment.currentDialog?.dismiss()
        }
    }

    override fun onCancel(data: Any?): Boolean {
        return false
    }

    override fun onConfirm(data: Any?): Boolean {
        return false
    }
}
