/*
 * Stores a tracking-consent status in a global secure preference and asks the user for it through
 * a confirm/cancel dialog. currentStatus reads the stored enum name, and setPermissionStatus
 * writes it and then notifies the registered callbacks. showDialog prompts only inside whitelisted
 * activity classes and only while the status is NOT_DETERMINED. Both dialog buttons save their
 * answer before calling onResult, so later calls skip the dialog.
 */
package com.calverex.smart.tracking.permission

import android.app.Activity
import android.content.Context
import com.calverex.smart.android.sec.storage.ThingSecurityPreferenceGlobalUtil
import com.calverex.smart.api.MicroContext
import com.calverex.smart.tracking.permission.api.ITrackingPermissionCallback
import com.calverex.smart.tracking.permission.api.TrackingPermissionStatus
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils

object TrackingPermission {

    /**
     * Set before the dialog opens and cleared in both button handlers, so a second showDialog call
     * while a dialog is open returns at once without calling onResult.
     */
    @Volatile
    private var dialogShowing: Boolean = false

    private val callbacks = mutableSetOf<ITrackingPermissionCallback>()

    /**
     * Label of the running app, inserted into the dialog message; any exception from the package
     * manager falls back to the raw package name.
     */
    private fun getAppName(context: Context): String {
        return try {
            val pm = context.packageManager
            val appInfo = pm.getApplicationInfo(context.packageName, 0)
            pm.getApplicationLabel(appInfo).toString()
        } catch (e:Exception){
            context.packageName
        }
    }

    fun currentStatus(): TrackingPermissionStatus {
        var string = ThingSecurityPreferenceGlobalUtil.getString("appsflyer_permission_key")
        // A missing or empty preference means the user has never answered; fromString also maps
        // any unrecognized stored text to NOT_DETERMINED.
        string = if (string.isNullOrEmpty()) {
            TrackingPermissionStatus.NOT_DETERMINED.name
        } else {
            string
        }
        return TrackingPermissionStatus.fromString(string)
    }

    private fun notifyCallbacks(status : TrackingPermissionStatus) {
        for (callback in callbacks){
            callback.onStatusChanged(status)
        }
    }

    /**
     * Saves the enum name, which is the form currentStatus reads back; callbacks run on the
     * caller's thread after the write.
     */
    fun setPermissionStatus(status : TrackingPermissionStatus) {
        "setPermissionStatus: $status"

        ThingSecurityPreferenceGlobalUtil.set("appsflyer_permission_key",status.name)
        notifyCallbacks(status)
    }

    /**
     * Hiển thị dialog xin quyền tracking nếu activity nằm trong whitelist và trạng thái
     * chưa được xác định. Cờ dialogShowing tránh hiển thị dialog 2 lần.
     *
     * @param activity  Activity mà dialog xin quyền tracking sẽ được attach vào.
     * @param onResult  Callback nhận status sau khi user bấm Allow/Deny, hoặc status hiện tại khi bỏ qua.
     */
    fun showDialog(activity: Activity, onResult: ((TrackingPermissionStatus) -> Unit)?) {
        // Matches the exact runtime class name, so a subclass of a whitelisted activity does not
        // match.
        if (activity.javaClass.name !in whitelist) {
            "showDialog: activity ${activity.javaClass.name} not in whitelist, skip"
            onResult?.invoke(currentStatus())
            return
        }

        if (currentStatus() != TrackingPermissionStatus.NOT_DETERMINED) {
            "showDialog: status already determined (${currentStatus()}), skip"
            onResult?.invoke(currentStatus())
            return
        }
        // Unlike the two checks above, this early return does not invoke onResult.
        if (dialogShowing) return
        dialogShowing = true

        val microContext = MicroContext.getApplication()
        FamilyDialogUtils.showConfirmAndCancelDialog(
            activity,
            microContext.getString(
                R.string.d,
                getAppName(microContext)
            ),
            microContext.getString(R.string.c),
            microContext.getString(R.string.b),
            microContext.getString(R.string.a),
            false,
            false,
            false,
            object : BooleanConfirmAndCancelListener {
                override fun onCancel(any: Any?): Boolean {
                    dialogShowing = false
                    // Saving DENIED makes the status determined, so the dialog is not offered
                    // again.
                    setPermissionStatus(TrackingPermissionStatus.DENIED)
                    onResult?.invoke(TrackingPermissionStatus.DENIED)
                    return true
                }

                override fun onConfirm(any: Any?): Boolean {
                    dialogShowing = false
                    setPermissionStatus(TrackingPermissionStatus.GRANTED)
                    onResult?.invoke(TrackingPermissionStatus.GRANTED)
                    return true
                }
            }
        )
    }

    /**
     * Fully qualified class names compared against activity.javaClass.name in showDialog.
     */
    private val whitelist = listOf<String>(
        "com.calverex.smart.login_guide.ui.NewGuideActivity",
        "com.calverex.smart.login.base.activity.GuideActivity",
        "com.calverex.smart.hometab.activity.FamilyHomeActivity",
    )

}
