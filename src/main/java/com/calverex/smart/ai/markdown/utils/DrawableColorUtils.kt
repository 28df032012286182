package com.calverex.smart.ai.markdown.utils

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable

object DrawableColorUtils {

    /**
     * The solid colour a background drawable paints, or null when it paints none (or an unknown
     * kind). Fully transparent colours count as none.
     */
    fun extractColor(drawable: Drawable?): Int? {
        val color = when (drawable) {
            null -> null
            is ColorDrawable -> drawable.color
            is GradientDrawable -> drawable.color?.defaultColor
            is LayerDrawable -> (drawable.numberOfLayers - 1 downTo 0).firstNotNullOfOrNull {
                extractColor(drawable.getDrawable(it))
            }
            else -> null
        }
        return color?.takeIf { (it ushr 24) != 0 }
    }
}
