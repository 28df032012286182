/*
 * Builds a solid rounded-rectangle drawable from a color string. The dp radius becomes pixels
 * through the application's display density.
 */
package com.calverex.smart.homepage.light.room.dpc.widget.selector

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import com.calverex.smart.api.MicroContext

internal fun roundedBackground(color: String, radiusDp: Float): GradientDrawable {
    return GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        // For example, 18 dp at density 2.0 gives a 36 px corner radius.
        cornerRadius = radiusDp * MicroContext.getApplication().resources.displayMetrics.density
        setColor(Color.parseColor(color))
    }
}
