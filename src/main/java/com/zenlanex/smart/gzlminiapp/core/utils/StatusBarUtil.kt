package com.zenlanex.smart.gzlminiapp.core.utils

import android.app.Activity
import android.content.Context
import android.view.View
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager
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
    fun getStatusBarHeight(context: Context?): Int = context?.let { getStatusBarHeightPx(it) } ?: 0

    /**
     * Dark status bar icons over a light page, light ones over a dark page.
     */
    @JvmStatic
    fun setStatusBarDarkText(activity: Activity?, darkText: Boolean) {
        val decor = activity?.window?.decorView ?: return
        decor.systemUiVisibility = if (darkText) {
            decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    /**
     * The page's own status bar view takes the status bar's height.
     */
    @JvmStatic
    fun setStatusBarView(activity: Activity?, statusBarView: View?, themeMode: String?) {
        val view = statusBarView ?: return
        val params = view.layoutParams ?: return
        params.height = getStatusBarHeight(activity)
        view.layoutParams = params
    }

    /**
     * Paints the status bar as the mini app the engine holds under miniAppId asks.
     */
    @JvmStatic
    fun setStatusBarStyle(activity: Activity?, miniAppId: String?) {
        activity ?: return
        setStatusBar(activity, GZLMiniAppManager.getInstance().getMiniApp(miniAppId)?.getStatusBarConfig())
    }

    @JvmStatic
    fun setTransparentStatusBar(activity: Activity?, miniAppId: String?) {
        activity?.window?.statusBarColor = android.graphics.Color.TRANSPARENT
    }

    /**
     * Paints the status bar in the given colour; 0 leaves it as it is.
     */
    @JvmStatic
    fun setStatusBarColor(activity: Activity?, miniAppId: String?, color: Int) {
        if (color != 0) {
            activity?.window?.statusBarColor = color
        }
    }

    @JvmStatic
    fun getStatusBarHeightPx(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
