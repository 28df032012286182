/*
 * Stores the user's dark, light or follow-system choice and applies it in two ways: through
 * AppCompatDelegate, and by rewriting the night bits of the application Resources configuration.
 * It then broadcasts the change as a router event. savedConfiguration keeps a snapshot of the
 * system uiMode, because applyNightUi and applyConfigurationChange overwrite the live
 * configuration. Without that snapshot, isNightUiMode falls back to the live value, which may
 * already reflect a forced mode. cacheCurrentUiMode therefore has to run before a mode is forced
 * if the real system state matters later.
 */
package com.calverex.smart.theme.util

import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatDelegate
import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.theme.config.ThemeConfig
import com.calverex.smart.thingpackconfig.PackConfig

object NightModeUtil {

    const val ACTION_MODE_CHANGE = "ui_mode_change"

    /**
     * Stays null until cacheCurrentUiMode or applyConfigurationChange sets it.
     */
    private var savedConfiguration: Configuration? = null

    fun cacheCurrentUiMode() {
        if(savedConfiguration == null){
            savedConfiguration = Configuration()
        }
        savedConfiguration?.uiMode = MicroContext.getApplication().resources.configuration.uiMode
    }


    // 保存的模式：1 深色，2 浅色，3 跟随系统
    val savedMode: Int
        get(){
            val defaultMode = if (PackConfig.getBoolean("is_darkmode_select", false))
                //is_darkmode_select为true时默认深色
                1
            else {
                //否则默认浅色
                2
            }
           // A value saved by applyMode overrides the default. A stored value other than 1, 2 or 3
           // makes all three is* checks false.
           return SPManager.getInt(MicroContext.getApplication(), "thing_theme_current_mode", defaultMode)
        }

    val isFollowSystem: Boolean get() = savedMode == 3
    val isLightMode: Boolean get() = savedMode == 2
    val isDarkMode: Boolean get() = savedMode == 1
    val isNightUiMode: Boolean
        get(){
            if(savedConfiguration != null){
                // Only the night bits are compared; for example, uiMode 0x21 masked with 0x30
                // gives 0x20, which equals UI_MODE_NIGHT_YES, so the result is true.
                return (savedConfiguration!!.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
            }else{
                return (MicroContext.getApplication().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
            }
        }

    @JvmOverloads
    fun applyMode(mode: Int, saveCurrentMode: Boolean = true) {
        val mappedMode = when (mode) {
            1 -> {
                // Each branch passes setHasDarkMode the negation of whether night UI ends up on:
                // false for 1, true for light, and the negated system state for 3.
                ThemeConfig.setHasDarkMode(false)
                AppCompatDelegate.MODE_NIGHT_YES
            }
            3 -> {
                // This reads savedConfiguration when it is cached, otherwise the live
                // configuration, which an earlier forced mode may have changed.
                ThemeConfig.setHasDarkMode(!isNightUiMode)
                AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            }
            else -> {
                ThemeConfig.setHasDarkMode(true)
                AppCompatDelegate.MODE_NIGHT_NO
            }
        }

        // Activities follow this AppCompat default; applyNightUi below also patches the
        // application Resources so that lookups outside activities match.
        AppCompatDelegate.setDefaultNightMode(mappedMode)

        when (mappedMode) {
            AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM -> applyNightUi(isNightUiMode)
            AppCompatDelegate.MODE_NIGHT_YES -> applyNightUi(true)
            else -> applyNightUi(false)
        }

        // With saveCurrentMode set to false, the mode is applied and broadcast but the stored
        // preference is not changed, so savedMode and the is* checks keep the old value.
        if (saveCurrentMode) {
            SPManager.putInt(MicroContext.getApplication(), "thing_theme_current_mode", mode)
        }
        // The broadcast is sent on every call, even when the mode is unchanged.
        broadcastModeChange(mode)
    }

    fun applyNightUi(on: Boolean) {
        val uiMode = if (on) {
            Configuration.UI_MODE_NIGHT_YES
        } else {
            Configuration.UI_MODE_NIGHT_NO
        }
        val metrics = MicroContext.getApplication().resources.displayMetrics
        val mOverrideConfiguration = MicroContext.getApplication().resources.configuration
        // Only the night bits are replaced and the rest are kept; for example, 0x11 with on set to
        // true becomes 0x20 or 0x01, which is 0x21.
        mOverrideConfiguration.uiMode = uiMode or
                (mOverrideConfiguration.uiMode and Configuration.UI_MODE_NIGHT_MASK.inv())
        MicroContext.getApplication().resources.updateConfiguration(mOverrideConfiguration, metrics)
    }

    /**
     * Returns true only in follow-system mode when the incoming uiMode differs from the cached or
     * live one; for a forced mode it always returns false.
     */
    fun applyConfigurationChange(newConfig: Configuration): Boolean {
        if (isFollowSystem) {
            //判断有没有生效
            val uiModeChanged = newConfig.uiMode != (savedConfiguration?:MicroContext.getApplication().resources.configuration).uiMode
            if(uiModeChanged){
                if(savedConfiguration == null){
                    savedConfiguration = Configuration()
                }
                savedConfiguration?.uiMode = newConfig.uiMode
            }
            return uiModeChanged
        }
        // 非跟随系统时，强制使用所选的深浅模式
        val currentUiMode = if (isDarkMode) {
            Configuration.UI_MODE_NIGHT_YES
        } else {
            Configuration.UI_MODE_NIGHT_NO
        }
        // For example, with forced dark and an incoming uiMode of 0x21, the night bits are already
        // 0x20, so nothing is rewritten.
        if (newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK == currentUiMode){
            return false
        }
        // newConfig itself is corrected in place, so the caller sees the forced value, and the
        // cache records it.
        newConfig.uiMode = currentUiMode or (newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK.inv())
        MicroContext.getApplication().resources.updateConfiguration(newConfig,null)
        if(savedConfiguration == null){
            savedConfiguration = Configuration()
        }
        savedConfiguration?.uiMode = newConfig.uiMode
        return false
    }


    fun broadcastModeChange(mode: Int) {
        val bundle = Bundle()
        bundle.putInt("ui_mode", mode)
        // Receivers get the requested mode (1, 2 or 3) under ui_mode, not the resolved night
        // state.
        UrlRouter.sendEvent(ACTION_MODE_CHANGE, bundle)
    }

}
