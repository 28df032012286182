// Stand-in for the scene business library's UI helper (toasts, dialogs, bars, sizes, click guards).
package com.calverex.smart.scene.business.util

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.os.SystemClock
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.calverex.smart.widget.common.toast.api.ThingCommonToastStyleEnum

object UIUtil {

    private const val CLICK_INTERVAL_MS = 500L

    fun dp2px(context: Context, dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()

    fun getSystemBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    fun setStatusBarColor(activity: Activity, color: Int) {
        activity.window.statusBarColor = color
    }

    fun setStatusColor(activity: Activity, color: Int) = setStatusBarColor(activity, color)

    fun setSystemBarColor(activity: Activity) {
        val typedValue = TypedValue()
        if (activity.theme.resolveAttribute(android.R.attr.colorBackground, typedValue, true)) {
            activity.window.statusBarColor = typedValue.data
            activity.window.navigationBarColor = typedValue.data
        }
    }

    /** A short toast; the style (success, error...) only tints it in the UI kit, so here it is text alone. */
    @JvmOverloads
    fun showToast(context: Context, content: String?, toastStyle: ThingCommonToastStyleEnum = ThingCommonToastStyleEnum.NORMAL) {
        if (content.isNullOrEmpty()) return
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show()
    }

    fun showMessage(context: Context, message: String?) = showToast(context, message)

    fun showWarning(context: Context, message: String?) = showToast(context, message)

    fun showSimpleDialog(context: Context, content: String, title: String, confirmRes: Int, gravity: Int = Gravity.CENTER): AlertDialog {
        val dialog = AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(content)
            .setPositiveButton(confirmRes, null)
            .show()
        dialog.findViewById<TextView>(android.R.id.message)?.gravity = gravity
        return dialog
    }

    fun showTipDialog(context: Context, title: String, content: String, cancelStringRes: Int, type: Int = Gravity.CENTER): AlertDialog {
        return showSimpleDialog(context, content, title, cancelStringRes, type)
    }

    @JvmName("showConfirmDialogThen")
    fun showConfirmDialog(context: Context, title: String, content: String? = null, onConfirm: () -> Unit): AlertDialog =
        showConfirmDialog(context, title, content.orEmpty(), positiveClick = onConfirm)

    fun showConfirmDialog(context: Context, title: String, content: String, positiveClick: () -> Unit): AlertDialog {
        return AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(content)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _ -> positiveClick() }
            .show()
    }

    /** Runs the action at most once per interval, however fast the view is tapped. */
    fun setOnSingleClickListener(view: View, action: (View) -> Unit) {
        var last = 0L
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (now - last >= CLICK_INTERVAL_MS) {
                last = now
                action(it)
            }
        }
    }

    fun setDebouncedClick(view: View, action: () -> Unit) = setOnSingleClickListener(view) { action() }
}
