/*
 * Checks the name typed into the save dialog, then saves. A null or empty name, or one of 60 or
 * more characters, shows a toast and returns false. Otherwise the name goes to the view model, the
 * scene is saved and the method returns true.
 */
package com.calverex.smart.light.scene.plug.fragment

import com.calverex.smart.light.scene.plug.R
import com.calverex.smart.uispecs.component.toast.ThingToast
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils

class SaveSceneNameListener(
    private val fragment: LightSceneStepNormalSceneFragment
) : FamilyDialogUtils.SaveListener {
    override fun onConfirm(content: String?): Boolean {
        if (content.isNullOrEmpty()){
            ThingToast.showToast(fragment.context, fragment.getString(R.string.light_scene_name_empty))
            return false
        }
        // A 59-character name passes this check, and a 60-character name is rejected.
        if (content.length >= 60) {
            ThingToast.showToast(fragment.context, fragment.getString(R.string.light_scene_name_too_long))
            return false
        }
        fragment.viewModel.updateName(content)
        fragment.viewModel.save()
        return true
    }

    override fun onCancel() {
    }
}
