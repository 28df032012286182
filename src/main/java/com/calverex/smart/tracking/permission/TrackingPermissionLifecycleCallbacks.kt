package com.calverex.smart.tracking.permission

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Tự động hiển thị dialog xin quyền tracking khi một activity được tạo.
 *
 * Chỉ activity trong whitelist và khi [TrackingPermission.currentStatus] == NOT_DETERMINED mới hiện dialog.
 * @see TrackingPermission whitelist activity name
 */
class TrackingPermissionLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    /**
     * Offers the dialog when any activity is created; showDialog does the whitelist and
     * stored-status checks, so other activities do nothing. No result callback is needed here.
     */
    override fun onActivityCreated(
        activity: Activity,
        savedInstanceState: Bundle?,
    ) {
        TrackingPermission.showDialog(activity, null)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(
        activity: Activity,
        outState: Bundle,
    ) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
