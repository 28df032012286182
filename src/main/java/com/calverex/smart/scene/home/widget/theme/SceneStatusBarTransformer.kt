package com.calverex.smart.scene.home.widget.theme

import com.calverex.smart.home.theme.api.HomeTheme
import com.calverex.smart.home.theme.api.PropertyTransformer

/**
 * The scene page's status bar takes the home theme's scene colour; with none it keeps the current
 * one.
 */
class SceneStatusBarTransformer : PropertyTransformer<Int> {

    override fun transform(homeTheme: HomeTheme?, region: Int, isDarkMode: Boolean, currentColor: Int?): Int {
        return homeTheme?.colors?.get("status_bar_thing_scene") ?: currentColor ?: 0
    }
}
