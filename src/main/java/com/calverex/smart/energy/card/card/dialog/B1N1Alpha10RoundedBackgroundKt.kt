/*
 * Builds a rounded rectangle using the energy card corner radius, tinted with the theme color at
 * about ten percent alpha.
 */
@file:JvmName("B1N1Alpha10RoundedBackgroundKt")

package com.calverex.smart.energy.card.card.dialog

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.calverex.smart.theme.R

fun createRoundedBackground(activity: Activity): GradientDrawable {
    val alphaFraction = 0.1f
    val background = activity.resources.getDimensionPixelSize(com.calverex.smart.energy.card.R.dimen.energy_card_corner_radius).toFloat()
    val baseColor = ContextCompat.getColor(activity, R.color.e)

    // 0.1 × 255 = 25.5 truncates to 25; maxOf keeps the alpha at least 1 in any case.
    val alpha = maxOf(1, (alphaFraction * 255).toInt())
    val color = ColorUtils.setAlphaComponent(baseColor, alpha)

    return GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        cornerRadius = background
        setColor(color)
    }
}
