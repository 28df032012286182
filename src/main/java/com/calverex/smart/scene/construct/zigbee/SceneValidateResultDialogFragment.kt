package com.calverex.smart.scene.construct.zigbee

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.calverex.smart.scene.construct.R

/**
 * Tells the user that some gateways did not take the scene's local (Zigbee) actions, so the scene
 * will run through the cloud for those devices. [EXTRA_OPERATE_SCHEMA] names the operation (create
 * or edit) the check followed.
 */
class SceneValidateResultDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.scene_validate_result_title)
            .setMessage(R.string.scene_validate_result_message)
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }

    companion object {
        private const val EXTRA_OPERATE_SCHEMA = "extra_operate_schema"

        fun newInstance(operateSchema: String?): SceneValidateResultDialogFragment {
            return SceneValidateResultDialogFragment().apply {
                arguments = Bundle().apply { putString(EXTRA_OPERATE_SCHEMA, operateSchema) }
            }
        }
    }
}
