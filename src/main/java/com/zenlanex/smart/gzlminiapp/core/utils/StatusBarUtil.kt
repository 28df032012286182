package com.zenlanex.smart.gzlminiapp.core.utils

import android.app.Activity
import android.content.Context
import android.view.View
import com.zenlanex.smart.gzlminiapp.core.app.StatusBarConfig

object StatusBarUtil {

    /**
     * Paints the status bar in the mini app's colour, with dark icons when it asks for them; a
     * null config leaves the status bar as it is.
     */
    @JvmStatic
    fun setStatusBar(activity: Activity, config: StatusBarConfig?) {
        config ?: return
        val window = activity.window
        window.statusBarColor = config.color
        val decor = window.decorView
        decor.systemUiVisibility = if (config.darkText) {
            decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int = getStatusBarHeightPx(context)

    @JvmStatic
    fun getStatusBarHeightPx(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
