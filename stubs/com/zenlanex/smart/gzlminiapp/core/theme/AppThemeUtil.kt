// Stand-in for the mini app engine: the theme colour each mini app runs with.
package com.zenlanex.smart.gzlminiapp.core.theme

import android.graphics.Color

object AppThemeUtil {
    private val themes = HashMap<String, AppTheme>()

    @JvmStatic
    fun getTheme(miniAppId: String?): AppTheme = themes[miniAppId] ?: AppTheme(Color.WHITE)

    @JvmStatic
    fun setTheme(miniAppId: String, theme: AppTheme) {
        themes[miniAppId] = theme
    }

    class AppTheme(private val themeColor: Int) {
        fun getThemeColor(): Int = themeColor
    }
}
