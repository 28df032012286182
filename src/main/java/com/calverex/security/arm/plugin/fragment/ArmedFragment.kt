/*
 * Builds the arm panel in code: a text line for the current mode above a row with one button per
 * entry of MODES, each button reporting its mode through onModeSelected. showMode stores the mode
 * as well as showing it, so a mode set before the view exists is applied when onCreateView calls
 * showMode at its end.
 */
package com.calverex.security.arm.plugin.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.calverex.sdk.security.enums.ModeType

/**
 * The arm panel: the home's current mode and one button for each mode the user may enter.
 */
class ArmedFragment : Fragment() {

    /**
     * Set by the owner; a tap while it is null does nothing.
     */
    var onModeSelected: ((ModeType) -> Unit)? = null
    /**
     * Survives view recreation, so a rebuilt view shows the last mode given.
     */
    private var mode: ModeType? = null
    private var modeView: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        modeView = TextView(context).also { root.addView(it) }
        val buttons = LinearLayout(context)
        MODES.forEach { (modeType, textRes) ->
            buttons.addView(TextView(context).apply {
                setText(textRes)
                tag = modeType
                setOnClickListener { onModeSelected?.invoke(modeType) }
            })
        }
        root.addView(buttons)
        showMode(mode)
        return root
    }

    fun showMode(mode: ModeType?) {
        this.mode = mode
        val textRes = MODES.firstOrNull { it.first == mode }?.second
        // A null mode, or a mode not listed in MODES, shows empty text.
        modeView?.text = if (textRes == null) "" else getString(textRes)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so that a showMode between onDestroyView and the next onCreateView only stores
        // the mode and does not write to the old view.
        modeView = null
    }

    private companion object {
        val MODES = listOf(
            ModeType.MODE_DISARMED to com.calverex.security.armed.R.string.security_home_mode_disarmed,
            ModeType.MODE_STAY to com.calverex.security.armed.R.string.g,
            ModeType.MODE_AWAY to com.calverex.security.armed.R.string.f
        )
    }
}
