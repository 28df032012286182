/*
 * Handles a pick in the background chooser. The value -1 opens the gallery. Any other value
 * becomes the adapter's background URL, the view model's choice is reset and given the adapter's
 * selected background, and the dialog closes.
 */
package com.calverex.smart.light.scene.plug.fragment

import com.calverex.smart.light.scene.plug.utils.LightGalleryUtil
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils

internal class BgClickChooseListener(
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
        // -1 表示打开相册
        if (param == -1) {
            // Nothing happens if the fragment has no activity.
            fragment.activity?.let {
                LightGalleryUtil.openGallery(it)
            }
        } else {
            fragment.mDeviceAdapter.setBackgroundUrl(param?.toString())
            fragment.viewModel.resetChoice()
            fragment.viewModel.selectBackground(fragment.mDeviceAdapter.selectedBackground())
            fragment.pickerDialog?.dismiss()
        }
    }


}
