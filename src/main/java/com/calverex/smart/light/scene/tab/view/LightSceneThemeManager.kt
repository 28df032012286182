/*
 * Forwards light-scene theming calls to the AbsHomeThemeService found through MicroContext, using
 * fixed keys for the toolbar, the list and the system bar. The service is looked up once on first
 * use, and every method does nothing when that lookup gave null.
 */
package com.calverex.smart.light.scene.tab.view

import android.view.View
import com.calverex.smart.api.MicroContext
import com.calverex.smart.home.theme.api.AbsHomeThemeService
import com.calverex.smart.home.theme.api.DrawableTransformer

object LightSceneThemeManager {

    /**
     * lazy caches the first lookup result, null included, so a service registered after the first
     * call is never picked up.
     */
    private val serviceLazy: Lazy<AbsHomeThemeService?> = lazy { loadService() }

    private fun loadService(): AbsHomeThemeService? {
        return MicroContext.findServiceByName(AbsHomeThemeService::class.java.name) as AbsHomeThemeService?
    }

    private fun getService(): AbsHomeThemeService? = serviceLazy.value

    fun applyToolbarTheme(view: View) {
        getService()?.applyTheme(view, "light_scene_toolbar")
    }

    fun applyToolbarTransformer(view: View, transformer: DrawableTransformer) {
        getService()?.applyTheme(view, "light_scene_toolbar", transformer)
    }

    fun applyListTheme(view: View) {
        getService()?.applyTheme(view, "home_light_list")
    }

    /**
     * Both system-bar methods register under the same key, one with a fixed colour and one with a
     * transformer that computes it.
     */
    fun setSystemBarColor(color: Int) {
        getService()?.initSystemBarColor("thing_scene_light", color)
    }

    fun setStatusBarTransformer(transformer: LightSceneStatusBarTransformer) {
        getService()?.initSystemBarColor("thing_scene_light", transformer)
    }
}
