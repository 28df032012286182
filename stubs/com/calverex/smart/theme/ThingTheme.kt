// Stand-in for the maker's theme (theme library): theme colours and dimensions read from the app's resources.
package com.calverex.smart.theme

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.calverex.smart.theme.config.type.DimenType
import com.calverex.smart.theme.core.color.ColorTextBlender
import com.calverex.stencil.app.GlobalConfig

object ThingTheme {
    private var uiMode = 2

    /** 1 dark, 2 light, 3 follow the system. */
    @JvmStatic
    fun getAppUiMode(): Int = uiMode

    @JvmStatic
    fun setAppUiMode(mode: Int) {
        uiMode = mode
    }

    /** The theme configuration as JSON, for web pages; null while none is loaded. */
    @JvmStatic
    var themeConfigJson: String? = null

    private fun themeColor(name: String, fallback: Int): Int {
        val context = GlobalConfig.getApplication() ?: return fallback
        val id = context.resources.getIdentifier(name, "color", context.packageName)
        return if (id != 0) ContextCompat.getColor(context, id) else fallback
    }

    val b1: Int get() = themeColor("theme_b1", 0xFFF5F6F7.toInt())
    val b3: Int get() = themeColor("theme_b3", Color.WHITE)
    val b4: Int get() = themeColor("theme_b4", Color.WHITE)
    val b6: Int get() = themeColor("theme_b6", Color.WHITE)
    val M1: Int get() = themeColor("theme_m1", 0xFF1F7AE0.toInt())
    val m4: Int get() = themeColor("theme_m4", 0xFFE5484D.toInt())

    fun B1(): ColorTextBlender = ColorTextBlender(b1)
    fun B3(): ColorTextBlender = ColorTextBlender(b3)
    fun B4(): ColorTextBlender = ColorTextBlender(b4)
    fun B6(): ColorTextBlender = ColorTextBlender(b6)
    fun M1(): ColorTextBlender = ColorTextBlender(M1)

    /** The text colours over the main background. */
    @JvmStatic
    fun getThemeColors(): ColorTextBlender = B1()

    @JvmStatic
    fun getColors(): ColorTextBlender = B1()

    @JvmStatic
    fun colorPalette(): ColorTextBlender = B1()

    @JvmStatic
    fun isLightColor(color: Int): Boolean = ColorTextBlender.isLight(color)

    @JvmStatic
    fun isDarkColor(color: Int): Boolean = !ColorTextBlender.isLight(color)

    fun getColor(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

    /** color faded to show a disabled control. */
    fun disableColor(color: Int): Int =
        Color.argb(Color.alpha(color) * 3 / 10, Color.red(color), Color.green(color), Color.blue(color))

    /** The dimension named key ("P3", "T2") in dp (sp for text sizes); 0 when the theme has none. */
    @JvmStatic
    fun getDimen(key: String): Float {
        val context = GlobalConfig.getApplication() ?: return 0f
        val res = context.resources
        val id = res.getIdentifier("theme_" + key.lowercase(), "dimen", context.packageName)
        return if (id != 0) res.getDimension(id) / res.displayMetrics.density else 0f
    }

    @JvmStatic
    fun getDimen(type: DimenType): Float = getDimen(type.name)
}
