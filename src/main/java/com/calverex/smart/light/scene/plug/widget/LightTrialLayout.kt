/*
 * Inflates the banner layout into itself and starts hidden. The start and close views report to
 * one optional listener, and a click with no listener set does nothing. Visibility, text and the
 * start button are left to setVasState.
 */
package com.calverex.smart.light.scene.plug.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.calverex.smart.light.scene.plug.R

/**
 * The light scene service banner of the create page: an offer to start the trial, or the notice
 * that the trial ran out. It hides while a trial runs.
 */
class LightTrialLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface OnTrialClickListener {
        fun onTrialClick()

        fun onTrialClose()
    }

    private var listener: OnTrialClickListener? = null
    private val message: TextView
    private val trialButton: View

    init {
        LayoutInflater.from(context).inflate(R.layout.light_scene_layout_trial, this, true)
        message = findViewById<View>(R.id.tv_light_trial_message) as TextView
        trialButton = findViewById<View>(R.id.tv_light_trial_start)
        trialButton.setOnClickListener { listener?.onTrialClick() }
        findViewById<View>(R.id.iv_light_trial_close).setOnClickListener { listener?.onTrialClose() }
        visibility = View.GONE
    }

    fun setOnTrialClickListener(listener: OnTrialClickListener) {
        this.listener = listener
    }

    /**
     * Hides when show is false, or when experience is true and expired is false; otherwise shows,
     * with expired picking the message and hiding the start button. Example: show=true,
     * experience=true, expired=true shows the expired notice with no start button.
     */
    fun setVasState(show: Boolean, expired: Boolean, experience: Boolean) {
        if (!show || (experience && !expired)) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        message.setText(if (expired) R.string.light_scene_trial_expired else R.string.light_scene_trial_offer)
        trialButton.visibility = if (expired) View.GONE else View.VISIBLE
    }
}
