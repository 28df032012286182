/*
 * Builds the stay-mode tab icon from drawable resource k, using the same two-state scheme as the
 * away and disarmed builders. ArmedTabView wraps it in lazy, so the armed flag is checked only at
 * first access.
 */
package com.calverex.security.armed.widget

import android.content.Context
import android.graphics.drawable.StateListDrawable
import androidx.core.content.ContextCompat
import com.calverex.security.armed.R
import com.calverex.smart.tab.TabUtils
import com.calverex.smart.uispecs.component.util.DrawableUtils

internal class ArmedTabStayDrawable(private val view: ArmedTabView, private val context: Context): () -> StateListDrawable{
    override fun invoke(): StateListDrawable {
        val drawable: StateListDrawable
        // When not armed, the normal state is tinted with colour j and the checked state with
        // colour m, each on its own loaded copy of the icon.
        if (!ArmedTabView.isArmed(view)) {
            val drawableNormal = ContextCompat.getDrawable(context, R.drawable.k)!!
            val drawableChecked = ContextCompat.getDrawable(context, R.drawable.k)!!
            val colorNormal = ContextCompat.getColor(context, R.color.j)
            val colorChecked = ContextCompat.getColor(context, R.color.m)
            val toDrawableNormal =
                DrawableUtils.tint(drawableNormal, colorNormal)
            val toDrawableChecked =
                DrawableUtils.tint(drawableChecked, colorChecked)
            drawable = TabUtils.createStateDrawable(
                context,
                toDrawableNormal,
                toDrawableChecked
            )
        } else {
            // When armed, the normal state keeps the icon's own colours and only the checked copy
            // is tinted. The !! throws NullPointerException if that copy fails to load.
            val drawableNormal = ContextCompat.getDrawable(context, R.drawable.k)
            val drawableChecked = ContextCompat.getDrawable(context, R.drawable.k)
            val colorChecked = ContextCompat.getColor(context, R.color.m)
            val toDrawableChecked =
                DrawableUtils.tint(drawableChecked!!, colorChecked)
            drawable = TabUtils.createStateDrawable(context, drawableNormal, toDrawableChecked)
        }
        return drawable
    }
}
