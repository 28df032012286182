/*
 * Checks the name entered in the save dialog. A null or empty name, or a name of 60 or more
 * characters, gets a toast and false. Any other name is stored on the view model, save() is
 * called, and the method returns true.
 */
package com.calverex.smart.light.scene.plug.fragment

import com.calverex.smart.light.scene.plug.R
import com.calverex.smart.uispecs.component.toast.ThingToast
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils

internal class SaveNameListener(
    private val fragment: LightSceneStepNormalSceneFragment
) : FamilyDialogUtils.SaveListener {
    override fun onConfirm(text: String?): Boolean {
        text?.let {
            if (it.isEmpty()){
                ThingToast.showToast(fragment.context,fragment.getString(R.string.light_scene_name_empty))
                return false
            }
            // A 59-character name passes, but a 60-character name is rejected.
            if (text.length>=60){
                ThingToast.showToast(fragment.context, fragment.getString(R.string.light_scene_name_too_long))
                return false
            }
            //保存名字，然后直接保存
            fragment.viewModel.saveName(text)
            fragment.viewModel.save()
            return true
        }
        // This line is reached only when text is null.
        ThingToast.showToast(fragment.context,fragment.getString(R.string.light_scene_name_empty))
        return false
    }

    override fun onCancel() {

    }
}
