/*
 * Builds the disarmed-mode tab icon from drawable resource j as a StateListDrawable with a normal
 * and a checked state. ArmedTabView passes it to lazy, so invoke runs once and reads the view's
 * armed flag only at that moment. Later changes to the flag don't rebuild the icon. The not-armed
 * branch tints normal with colour j and checked with colour m. The armed branch tints only
 * checked.
 */
package com.calverex.security.armed.widget

import android.content.Context
import android.graphics.drawable.StateListDrawable
import androidx.core.content.ContextCompat
import com.calverex.security.armed.R
import com.calverex.smart.tab.TabUtils
import com.calverex.smart.uispecs.component.util.DrawableUtils

internal class ArmedTabDisarmedDrawable(private val view: ArmedTabView, private val context: Context): () -> StateListDrawable {
    override fun invoke(): StateListDrawable {
        val drawable: StateListDrawable
        // Example: with armed false, both states are tinted copies of the same icon. With armed
        // true, the normal state keeps the icon's own colours.
        if (!ArmedTabView.isArmed(view)){
            val colorNormal = ContextCompat.getColor(context, R.color.j)
            val drawableNormal = ContextCompat.getDrawable(context, R.drawable.j)!!
            val toDrawableNormal =
                DrawableUtils.tint(drawableNormal, colorNormal)
            val colorChecked: Int = ContextCompat.getColor(context, R.color.m)
            val drawableChecked = ContextCompat.getDrawable(context, R.drawable.j)!!
            val toDrawableChecked =
                DrawableUtils.tint(drawableChecked, colorChecked)
            drawable = TabUtils.createStateDrawable(
                context,
                toDrawableNormal,
                toDrawableChecked
            )
        }else {
            // This branch has no `!!`, so a null drawable is handed to TabUtils.createStateDrawable as the normal
            // state. The checked state is still asserted non-null.
            val drawableNormal = ContextCompat.getDrawable(context, R.drawable.j)
            val colorChecked: Int = ContextCompat.getColor(context, R.color.m)
            val drawableChecked = ContextCompat.getDrawable(context, R.drawable.j)!!
            val toDrawableChecked =
                DrawableUtils.tint(drawableChecked, colorChecked)
            drawable = TabUtils.createStateDrawable(
                context,
                drawableNormal,
                toDrawableChecked
            )
        }
        return drawable
    }
}
