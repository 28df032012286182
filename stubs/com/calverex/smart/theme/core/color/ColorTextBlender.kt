// Stand-in for the maker's theme colour blender (theme library): text colours N1-N8 on a background colour.
package com.calverex.smart.theme.core.color

import android.graphics.Color

/** Over the background [base]: n1 the strongest text colour, down to n8 the faintest. */
class ColorTextBlender(val base: Int) {
    private val ink: Int = if (isLight(base)) Color.BLACK else Color.WHITE

    private fun level(alpha: Float): Int =
        Color.argb((alpha * 255).toInt(), Color.red(ink), Color.green(ink), Color.blue(ink))

    val n1: Int get() = level(0.9f)
    val n2: Int get() = level(0.7f)
    val n3: Int get() = level(0.5f)
    val n4: Int get() = level(0.4f)
    val n5: Int get() = level(0.3f)
    val n6: Int get() = level(0.2f)
    val n7: Int get() = level(0.1f)
    val n8: Int get() = level(0.05f)

    /** Colour of icons over the background. */
    val iconColor: Int get() = n2

    /** Tint for drawables over the background. */
    val tintColor: Int get() = n1

    /** The blender over this background overlaid with n8. */
    fun N8(): ColorTextBlender = ColorTextBlender(blend(base, n8))

    companion object {
        fun isLight(color: Int): Boolean =
            (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255 > 0.5

        fun blend(bottom: Int, top: Int): Int {
            val a = Color.alpha(top) / 255f
            return Color.rgb(
                (Color.red(top) * a + Color.red(bottom) * (1 - a)).toInt(),
                (Color.green(top) * a + Color.green(bottom) * (1 - a)).toInt(),
                (Color.blue(top) * a + Color.blue(bottom) * (1 - a)).toInt()
            )
        }
    }
}
