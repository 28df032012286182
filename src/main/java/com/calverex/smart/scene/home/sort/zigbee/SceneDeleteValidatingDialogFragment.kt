package com.calverex.smart.scene.home.sort.zigbee

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.calverex.smart.scene.home.R

/**
 * Shown while the gateways of a local (Zigbee) scene confirm its removal; the scene's page hides it
 * when they have answered. It cannot be cancelled meanwhile.
 */
class SceneDeleteValidatingDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = false
        val sceneName = arguments?.getString(EXTRA_SCENE_NAME).orEmpty()
        return AlertDialog.Builder(requireContext())
            .setMessage(getString(R.string.scene_delete_validating, sceneName))
            .create()
    }

    companion object {
        private const val EXTRA_ACTION_TYPE = "extra_action_type"
        private const val EXTRA_SCENE_NAME = "extra_scene_name"

        fun newInstance(actionType: Int, sceneName: String?): SceneDeleteValidatingDialogFragment {
            return SceneDeleteValidatingDialogFragment().apply {
                arguments = Bundle().apply {
                    putInt(EXTRA_ACTION_TYPE, actionType)
                    putString(EXTRA_SCENE_NAME, sceneName)
                }
            }
        }
    }
}
