package com.calverex.smart.intelligence_bridge

import com.calverex.smart.home.theme.api.HomeTheme
import com.calverex.smart.home.theme.api.PropertyTransformer

/** The smart page's bar takes the home theme's smart colour; with none it keeps the current one. */
class IntelligenceTransform : PropertyTransformer<Int> {

    override fun transform(homeTheme: HomeTheme?, region: Int, isDarkMode: Boolean, currentColor: Int?): Int {
        return homeTheme?.colors?.get("intelligence_bar_thing_smart_tab") ?: currentColor ?: 0
    }
}
