/*
 * The callbacks live in plain fields that are set after getInstance, not in the arguments. A
 * dialog recreated by the system therefore has none, and its buttons only close it.
 */
package com.calverex.smart.ai.aiassistant.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.calverex.smart.ai.aiassistant.R

/**
 * Asks whether the assistant may use the phone's location: confirm goes on to the permission,
 * cancel answers without it.
 */
class GeoPermissionDialog : DialogFragment() {
    private var onConfirm: (() -> Unit)? = null
    private var onCancel: (() -> Unit)? = null
    private var onDismiss: (() -> Unit)? = null

    fun setOnConfirmAction(action: () -> Unit) {
        onConfirm = action
    }

    fun setOnCancelAction(action: () -> Unit) {
        onCancel = action
    }

    fun setOnDismissAction(action: () -> Unit) {
        onDismiss = action
    }

    /**
     * Each button runs its callback, if one is set, and then the dialog closes.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.geo_authorize_desc)
            .setPositiveButton(R.string.geo_authorize_action) { _, _ -> onConfirm?.invoke() }
            .setNegativeButton(android.R.string.cancel) { _, _ -> onCancel?.invoke() }
            .create()

    /**
     * Runs on every dismissal: after a button's callback, on a back press, or on a touch outside
     * the dialog.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismiss?.invoke()
    }

    companion object {
        @JvmStatic
        fun getInstance() = GeoPermissionDialog()
    }
}
