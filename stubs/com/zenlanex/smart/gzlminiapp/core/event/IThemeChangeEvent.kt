// Stand-in for the mini app engine: the app's light/dark theme changes.
package com.zenlanex.smart.gzlminiapp.core.event

import com.calverex.android.eventbus.LiveEvent

interface IThemeChangeEvent {
    fun themeChanged(): LiveEvent<ThemeChangeModel>

    class ThemeChangeModel(private val dark: Boolean) {
        fun isDark(): Boolean = dark
    }
}
