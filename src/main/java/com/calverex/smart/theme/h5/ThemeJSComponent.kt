/*
 * A JS bridge component registered as plugin.theme that lets web pages read the current theme and
 * receive dark or light changes. On construction it registers a ThemeCallback with AbsThemeService
 * and itself as a lifecycle listener, and onHostDestroy removes the callback again. readTheme
 * returns the parsed theme config with themeType added. themeChanged stores a handler that
 * onUiModeChanged later reuses to push the new themeType, and only the most recent handler is
 * kept.
 */
package com.calverex.smart.theme.h5

import android.app.Activity
import android.webkit.JavascriptInterface
import com.alibaba.fastjson.JSON
import com.calverex.smart.api.MicroContext
import com.calverex.smart.jsbridge.base.LifecycleEventListener
import com.calverex.smart.jsbridge.base.component.JSComponent
import com.calverex.smart.jsbridge.data.ResponseData
import com.calverex.smart.jsbridge.dsbridge.CompletionHandler
import com.calverex.smart.jsbridge.jscomponent.util.SuccessUtil
import com.calverex.smart.jsbridge.runtime.HybridContext
import com.calverex.smart.theme.ThingTheme
import com.calverex.smart.theme.api.AbsThemeService
import com.calverex.smart.theme.api.ThemeCallback
import com.calverex.smart.theme.util.NightModeUtil
import java.util.LinkedHashMap

class ThemeJSComponent(context: HybridContext?) : JSComponent(context), LifecycleEventListener {
    /**
     * This stays null until the page calls themeChanged, and until then mode changes are not
     * pushed anywhere.
     */
    private var listener: CompletionHandler<Any>? = null

    companion object {
        const val PLUGIN_NAME = "plugin.theme"
        const val KEY_THEME_TYPE = "themeType"
    }

    private val themeCallback = object : ThemeCallback {
        override fun beforeViewUpdated(activity: Activity, isDark: Boolean) {

        }

        override fun onUiModeChanged(isDark: Boolean) {
            // Uses the same encoding as getThemeMap: 2 for dark and 1 for light.
            val type =if (isDark) 2 else 1
            listener?.let {
                SuccessUtil.success(ResponseData(), mapOf(KEY_THEME_TYPE to type), listener, false)
            }
        }
    }

    init {
        // The callback is live from construction on; if context is null, no lifecycle listener is
        // added, so onHostDestroy cannot remove the callback.
        addThemChangedListener()
        context?.addLifecycleEventListener(this)
    }

    private fun addThemChangedListener() {
        // If no service is registered under that name, the safe cast gives null and no callback is
        // added, so change pushes never arrive.
        val themeService = MicroContext.findServiceByName(AbsThemeService::class.java.name) as AbsThemeService?
        themeService?.addThemeCallback(themeCallback)
    }

    private fun getThemeMap():Map<String,Any>{
        val map = LinkedHashMap<String,Any>()
        // If the config JSON parses to null, the map stays empty and themeType is not added
        // either.
        JSON.parseObject(ThingTheme.themeConfigJson)?.let {
            map.putAll(it)
            //由于配置文件，无法感知深色模式信息，需手动加上
            //判断当前是深色还是浅色，需加上"themeType"字段
            map[KEY_THEME_TYPE] = when {
                // For example, follow-system with a night system UI gives 2, an explicit dark
                // choice (saved mode 1) gives 2, and anything else gives 1.
                NightModeUtil.isFollowSystem -> {
                    if ( NightModeUtil.isNightUiMode){2}else{1}
                }
                NightModeUtil.isDarkMode -> 2
                else -> 1
            }
        }
        return map
    }
    private fun removeThemChangedListener() {
        val themeService = MicroContext.findServiceByName(AbsThemeService::class.java.name) as AbsThemeService?
        themeService?.removeThemeCallback(themeCallback)
    }

    @JavascriptInterface
    fun readTheme(msg: Any?): ResponseData {
        val data = ResponseData()
        data.setSuccess(true)
        // msg is ignored, and each call parses the config again, so the result reflects the
        // current mode.
        data.data = getThemeMap()
        return data
    }

    @JavascriptInterface
    fun themeChanged(msg: Any?, handler: CompletionHandler<Any>) {
        listener = handler
    }

    override fun getName(): String {
        return PLUGIN_NAME
    }

    override fun onHostResume() {
    }

    override fun onHostPause() {
    }

    /**
     * This mirrors the registration done in init.
     */
    override fun onHostDestroy() {
        removeThemChangedListener()
    }

    override fun onHostStop() {
    }
}
