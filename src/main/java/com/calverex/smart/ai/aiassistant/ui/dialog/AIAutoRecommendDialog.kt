/*
 * The confirm dialog reads its action back from the fragment's arguments, so the action is still
 * there after the system recreates the fragment. OK hands the action's parameters to
 * DeviceController, and cancel only closes the dialog.
 */
package com.calverex.smart.ai.aiassistant.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.ui.data.RecommendAction
import com.calverex.smart.ai.aiassistant.util.DeviceController

/**
 * Asks before a recommended device or combination action runs.
 */
class AIAutoRecommendDialog : DialogFragment() {

    /**
     * Read from the arguments on each access. It is null when the fragment was not built by
     * newInstance or the stored value is not a RecommendAction.
     */
    private val action: RecommendAction?
        get() = arguments?.getSerializable(KEY_ACTION) as? RecommendAction

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Read once into a local, so the message and the OK handler use the same value.
        val action = action
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.ai_auto_recommend_confirm)
            .setMessage(action?.actionDesc)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                action?.let { DeviceController.handleActions(it.param, it.actionCode == "combination") }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    companion object {
        private const val KEY_ACTION = "action"
        private const val KEY_BIZ_SOURCE = "bizSource"

        /**
         * Puts the action and bizSource into the arguments; bizSource may be null.
         */
        fun newInstance(action: RecommendAction, bizSource: Int?): AIAutoRecommendDialog =
            AIAutoRecommendDialog().apply {
                arguments = bundleOf(KEY_ACTION to action, KEY_BIZ_SOURCE to bizSource)
            }
    }
}
