/*
 * Builds the away-mode tab icon from drawable resource i as a state drawable with a normal and a
 * checked state. ArmedTabView hands it to lazy, so invoke runs once and reads the armed flag only
 * at that first access. When not armed, normal is tinted with colour j and checked with colour m.
 * When armed, only checked is tinted.
 */
package com.calverex.security.armed.widget

import android.content.Context
import android.graphics.drawable.StateListDrawable
import androidx.core.content.ContextCompat
import com.calverex.security.armed.R
import com.calverex.smart.tab.TabUtils
import com.calverex.smart.uispecs.component.util.DrawableUtils

internal class ArmedTabAwayDrawable(private val view: ArmedTabView, private val context: Context): () -> StateListDrawable{
    override fun invoke(): StateListDrawable {
        val drawable: StateListDrawable
        if (!ArmedTabView.isArmed(view)){
            val colorNormal = ContextCompat.getColor(context, R.color.j)
            val drawableNormal = ContextCompat.getDrawable(context, R.drawable.i)!!
            // A second getDrawable call gives the checked state its own Drawable object to tint,
            // and !! throws NullPointerException if the resource can't be loaded.
            val drawableChecked = ContextCompat.getDrawable(context, R.drawable.i)!!
            val colorChecked: Int = ContextCompat.getColor(context, R.color.m)
            val toDrawableNormal =
                DrawableUtils.tint(drawableNormal, colorNormal)
            val toDrawableChecked =
                DrawableUtils.tint(drawableChecked, colorChecked)
            drawable = TabUtils.createStateDrawable(context, toDrawableNormal, toDrawableChecked)
        }else{
            val drawableNormal = ContextCompat.getDrawable(context, R.drawable.i)
            val drawableChecked = ContextCompat.getDrawable(context, R.drawable.i)
            val colorChecked: Int = ContextCompat.getColor(context, R.color.m)
            val toDrawableChecked =
                DrawableUtils.tint(drawableChecked!!, colorChecked)
            drawable = TabUtils.createStateDrawable(context, drawableNormal, toDrawableChecked)
        }
        return drawable
    }
}
