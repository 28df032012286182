/*
 * Builds a pop-up of speed choices 1, 2, 4 and 8 over the activity's window. It sits at the bottom
 * as a full-width row, or at the end edge as a full-height column. Each panel is created fresh
 * when shown and highlights the entry equal to the stored speed. A tap stores the chosen speed,
 * dismisses that panel and then passes the value to the callback, so the callback already reads
 * the new value from getSpeed(). The hide methods dismiss the panel and drop its reference, after
 * which the showing checks read false.
 */
package com.calverex.smart.ipc.messagecenter.activity.assist

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

/**
 * The video page's play speeds: a panel from the bottom in portrait, from the side in landscape;
 * a tap on a speed takes it, tells the page and closes the panel.
 */
class CameraVideoSpeedAssist(private val activity: Activity, private val onSpeedChanged: (Int) -> Unit) {

    private val speeds = intArrayOf(1, 2, 4, 8)
    private var speed = 1
    private var portraitPanel: PopupWindow? = null
    private var landscapePanel: PopupWindow? = null

    fun getSpeed(): Int = speed

    fun isPortraitPanelShowing(): Boolean = portraitPanel?.isShowing == true

    fun isLandscapePanelShowing(): Boolean = landscapePanel?.isShowing == true

    /**
     * current seeds the highlighted entry; the landscape panel instead highlights whatever speed
     * was last stored.
     */
    fun showPortraitPanel(current: Int) {
        speed = current
        portraitPanel = createPanel(LinearLayout.HORIZONTAL, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        portraitPanel?.showAtLocation(activity.window.decorView, Gravity.BOTTOM, 0, 0)
    }

    fun hidePortraitPanel() {
        portraitPanel?.dismiss()
        portraitPanel = null
    }

    fun showLandscapePanel() {
        landscapePanel = createPanel(LinearLayout.VERTICAL, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        landscapePanel?.showAtLocation(activity.window.decorView, Gravity.END, 0, 0)
    }

    fun hideLandscapePanel() {
        landscapePanel?.dismiss()
        landscapePanel = null
    }

    private fun createPanel(orientation: Int, width: Int, height: Int): PopupWindow {
        val layout = LinearLayout(activity)
        layout.orientation = orientation
        layout.gravity = Gravity.CENTER
        layout.setBackgroundColor(Color.parseColor("#CC000000"))
        // The panel is focusable so it takes input, and a background drawable is set so the window
        // can draw and handle touches.
        val panel = PopupWindow(layout, width, height, true)
        panel.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        for (value in speeds) {
            val item = TextView(activity)
            item.text = value.toString() + "X"
            item.setPadding(32, 24, 32, 24)
            item.setTextColor(if (value == speed) Color.parseColor("#FFFF592A") else Color.WHITE)
            // The listener captures this panel, so a tap dismisses its own window; the field keeps
            // that dismissed window, whose isShowing then reads false.
            item.setOnClickListener {
                speed = value
                panel.dismiss()
                onSpeedChanged(value)
            }
            layout.addView(item)
        }
        return panel
    }
}
