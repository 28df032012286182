/*
 * Shows a centered confirm dialog for logging out, with its message and button labels resolved
 * from shared strings and falling back to this module's own strings. showDialog inflates the
 * layout and fills the labels through the text helpers. It then wires both buttons to dismiss the
 * dialog, with only confirm also running the caller's callback, and moves focus to confirm once
 * the dialog appears.
 */
package com.calverex.smart.homepage.light.profile

import android.app.Dialog
import android.content.DialogInterface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.calverex.smart.home.ui.light.R
import com.calverex.smart.base.R as BaseR

object LightTvLogoutConfirmDialog {

    private fun dismissOnClick(dialog: Dialog, view: View) {
        dialog.dismiss()
    }

    private fun dismissAndConfirm(dialog: Dialog, onConfirm: () -> Unit, view: View) {
        dialog.dismiss()
        onConfirm.invoke()
    }

    // Once the dialog is shown, move focus to the confirm button.
    private fun focusOnShow(btnCancel: View, btnConfirm: View, dialogInterface: DialogInterface) {
        // Posting defers the focus request until the show callback has returned, instead of
        // running inside it.
        btnCancel.post { requestViewFocus(btnConfirm) }
    }

    private fun requestViewFocus(view: View) {
        view.requestFocus()
    }

    /**
     * Returns the view itself if it is a TextView, otherwise only the first child of a non-empty
     * group. Deeper children give null, and then the caller leaves that label unchanged.
     */
    fun findTextView(view: View?): TextView? {
        return when {
            view is TextView -> view
            view is ViewGroup && view.childCount > 0 -> view.getChildAt(0) as? TextView
            else -> null
        }
    }

    fun getCancelText(activity: AppCompatActivity): String {
        // If the base module lookup throws, the module's own cancel label is used instead.
        return runCatching { activity.getString(BaseR.string.cancel_text) }
            .getOrElse { activity.getString(R.string.light_tv_profile_logout_cancel) }
    }

    fun getConfirmText(activity: AppCompatActivity): String {
        val text = runCatching { activity.getString(R.string.logout_text) }.getOrNull()
        // Falls back when the lookup fails, is blank, or equals "Logout" ignoring case. For
        // example, "LOGOUT" gets the module label, while "Sign out" is kept.
        return if (text.isNullOrBlank() || text.equals("Logout", true)) {
            activity.getString(R.string.light_tv_profile_logout)
        } else {
            text
        }
    }

    fun getMessageText(activity: AppCompatActivity): String {
        val text = runCatching { activity.getString(R.string.logout_confirm_text) }.getOrNull()
        // Same fallback scheme, but the match against the literal shown is exact and
        // case-sensitive.
        return if (text.isNullOrBlank() || text == "thing_login_sure") {
            activity.getString(R.string.light_tv_profile_logout_confirm_message)
        } else {
            text
        }
    }

    /**
     * onConfirm runs only from a confirm click, after dismiss. Cancel, back press and touches
     * outside close the dialog without calling it.
     */
    fun showDialog(activity: AppCompatActivity, onConfirm: () -> Unit) {
        val dialog = Dialog(activity, R.style.LightTvLogoutConfirmDialogTheme)
        // The layout is inflated with a null parent, so its root layout params are not applied.
        // The window size is therefore set explicitly below.
        val rootView = LayoutInflater.from(activity)
            .inflate(R.layout.dialog_light_tv_logout_confirm, null, false)
        dialog.setContentView(rootView)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)

        // When the dialog has no window, sizing, centering and the transparent background are all
        // skipped.
        dialog.window?.apply {
            setLayout(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setGravity(Gravity.CENTER)
            setBackgroundDrawableResource(android.R.color.transparent)
        }

        rootView.findViewById<TextView>(R.id.tv_message).text = getMessageText(activity)
        findTextView(rootView.findViewById(R.id.btn_cancel))?.text = getCancelText(activity)
        findTextView(rootView.findViewById(R.id.btn_confirm))?.text = getConfirmText(activity)

        // The button ids are fetched again as plain views because the clickable view may be a
        // group wrapping the labelled TextView.
        val cancelButton = rootView.findViewById<View>(R.id.btn_cancel)
        val confirmButton = rootView.findViewById<View>(R.id.btn_confirm)

        cancelButton.setOnClickListener {
            dismissOnClick(dialog, it)
        }

        confirmButton.setOnClickListener {
            dismissAndConfirm(dialog, onConfirm, it)
        }

        dialog.setOnShowListener {
            focusOnShow(cancelButton, confirmButton, it)
        }

        dialog.show()
    }
}
