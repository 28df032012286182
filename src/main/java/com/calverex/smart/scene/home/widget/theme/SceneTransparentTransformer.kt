package com.calverex.smart.scene.home.widget.theme

import android.graphics.Color
import com.calverex.smart.home.theme.api.HomeTheme
import com.calverex.smart.home.theme.api.PropertyTransformer

/**
 * The scene toolbar and tab strip are see-through, so the page background shows behind them
 * whatever the theme.
 */
class SceneTransparentTransformer : PropertyTransformer<Int> {

    override fun transform(homeTheme: HomeTheme?, region: Int, isDarkMode: Boolean, currentColor: Int?): Int = Color.TRANSPARENT
}
