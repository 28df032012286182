package com.calverex.security.vas.setting.ipc.util

import android.app.Activity
import android.view.View
import com.calverex.smart.base.utils.ThingBarUtils

object StatusBarUtil {

    /** Moves the view's content below the status bar that the page draws under. */
    @JvmStatic
    fun setStatusBarPadding(activity: Activity, view: View?) {
        view ?: return
        view.setPadding(view.paddingLeft, view.paddingTop + ThingBarUtils.getStatusBarHeight(), view.paddingRight, view.paddingBottom)
    }
}
