package com.calverex.smart.advertisement.banner.transformer

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/**
 * Fades pages as they move away from the centre, down to [minAlpha] one page off.
 */
class AlphaPageTransformer(private val minAlpha: Float = 0.5f) : ViewPager2.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        page.alpha = if (position < -1 || position > 1) minAlpha else 1 - (1 - minAlpha) * abs(position)
    }
}
