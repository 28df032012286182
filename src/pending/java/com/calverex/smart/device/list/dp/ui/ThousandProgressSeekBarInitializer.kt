/*
 * Supplies the ColorSeekBar for a ThousandProgressManager. It finds the bar in the host view,
 * wraps the manager's base drawable and the icon in a NewStyleDpDrawable, and sets that drawable
 * both as the bar's progress drawable and as the manager's textDrawable.
 */
package com.calverex.smart.device.list.dp.ui

import android.content.Context
import androidx.core.content.ContextCompat
import com.calverex.smart.device.list.R
import com.calverex.smart.uispecs.component.progress.ColorSeekBar

private class ThousandProgressSeekBarInitializer(
    private val manager: ThousandProgressManager,
    private val icon: Int,
    private val activity: Context
) : () -> ColorSeekBar {

    override fun invoke(): ColorSeekBar {
        val seekBar = manager.hostView.findViewById<ColorSeekBar>(R.id.n)
        val base = ContextCompat.getDrawable(seekBar.context, manager.drawableResId)
        val hd = ContextCompat.getDrawable(seekBar.context, icon)
        // Throws if either drawable fails to load, so drawableResId must be set on the manager
        // first.
        val newHd = NewStyleDpDrawable(activity, base!!, hd!!)
        manager.textDrawable = newHd
        seekBar.progressDrawable = newHd

        return seekBar
    }
}
