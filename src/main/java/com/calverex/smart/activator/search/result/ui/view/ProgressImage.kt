/*
 * Shows a theme-tinted icon above a rotating child view as a progress indicator. ivTop, ivMiddle
 * and rotateAnimation are lateinit and must be assigned before setImageAndStart runs, or that call
 * throws.
 */
package com.calverex.smart.activator.search.result.ui.view

import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.calverex.smart.theme.ThingTheme
import com.calverex.smart.uispecs.component.util.DrawableUtils

class ProgressImage protected constructor() : FrameLayout(null) {

    lateinit var ivTop: ImageView

    lateinit var ivMiddle: ImageView

    lateinit var rotateAnimation: RotateAnimation

    fun setImageAndStart(resId: Int) {
        val drawable = ContextCompat.getDrawable(context, resId)!!
        // The tint comes from the theme palette, so the icon matches the current theme colours.
        val tinted = DrawableUtils.tint(drawable, ThingTheme.colorPalette().tintColor)
        ivTop.background = tinted
        // Clearing first makes a repeat call restart the rotation from its beginning.
        ivMiddle.clearAnimation()
        ivMiddle.startAnimation(rotateAnimation)
    }
}
