// Stand-in for the scene business library's pad/screen helper: answers from the screen's configuration.
package com.calverex.smart.scene.business.util

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources

object PadWrapperUtil {

    private const val PAD_SMALLEST_WIDTH_DP = 600

    fun isPad(): Boolean = Resources.getSystem().configuration.smallestScreenWidthDp >= PAD_SMALLEST_WIDTH_DP

    fun isPadMode(): Boolean = isPad()

    fun isLandscape(context: Context): Boolean =
        context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    /** Foldable screens of one maker; none is known here. */
    fun isPanguScreen(context: Context): Boolean = false

    /** Desktop smart screens of one maker; none is known here. */
    fun isSceneZhuowuScreen(): Boolean = false
}
