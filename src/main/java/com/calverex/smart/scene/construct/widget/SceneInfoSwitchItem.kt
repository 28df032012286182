/*
 * A horizontal row holding a title that takes the spare width and a switch. One change listener is
 * kept in a field so setInfoSwitchChecked can detach it, set the state and reattach it.
 * setOnInfoSwitchChangedListener replaces only the callback that listener forwards to.
 */
package com.calverex.smart.scene.construct.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

/** A titled row with a switch; only the user's own taps reach the listener. */
class SceneInfoSwitchItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    val title = TextView(context)
    val switch = Switch(context)
    private var listener: ((Boolean) -> Unit)? = null
    /**
     * The callback is read on each change, so one set later is still used. Until one is set,
     * changes go nowhere.
     */
    private val onChecked = CompoundButton.OnCheckedChangeListener { _, checked -> listener?.invoke(checked) }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(title, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(switch)
        switch.setOnCheckedChangeListener(onChecked)
    }

    fun setInfoSwitchChecked(checked: Boolean) {
        // Detaching the listener first keeps a change made in code from being reported as a user
        // toggle.
        switch.setOnCheckedChangeListener(null)
        switch.isChecked = checked
        switch.setOnCheckedChangeListener(onChecked)
    }

    fun setOnInfoSwitchChangedListener(listener: (Boolean) -> Unit) {
        this.listener = listener
    }
}
