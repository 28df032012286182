/*
 * Shows a dimmed full-screen guide overlay on top of an activity's content view and reports how
 * the user left it. showGuide inflates the guide layout into this container, wires its close view
 * and its action view, then adds the container to the activity's content frame. Either tap removes
 * the whole overlay and calls the callback once with false for close or true for the action.
 * onDraw fills the container with black at the alphaBg opacity, and init makes it draw and swallow
 * background clicks.
 */
package com.calverex.smart.guide

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.core.graphics.ColorUtils
import com.calverex.smart.home.adv.R
import com.calverex.smart.home.adv.logHome

class GuideContainerLayout(context: Context, val alphaBg: Float) : FrameLayout(context) {
    private val colorPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = Color.BLUE
        }
    }

    fun showGuide(activity: Activity, @LayoutRes guideLayout: Int, @IdRes actionid: Int, action: (Boolean) -> Unit) {
        logHome( "GuideContainerLayout setLayout " )
        // With attachToRoot true, inflate returns this container, so the run receiver and this@run
        // below are the overlay itself, not the inflated child.
        LayoutInflater.from(activity).inflate(guideLayout, this, true).run {
            findViewById<View?>(R.id.imv_close)?.apply {
                visibility = if(DiyHomeGuidePopView.isCanCloseShowGuide) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            findViewById<View?>(R.id.imv_close)?.setOnClickListener {
                // Removes the whole overlay from the content frame and drops the listener so a
                // repeated tap cannot fire the callback again.
                this@GuideContainerLayout.parent?.apply { (this as ViewGroup).removeView(this@run) }
                it.setOnClickListener(null)
                action(false)
            }
            // actionid must exist in the inflated layout, since this non-null lookup throws
            // otherwise.
            findViewById<View>(actionid).setOnClickListener {
                this@GuideContainerLayout.parent?.apply { (this as ViewGroup).removeView(this@run) }
                it.setOnClickListener(null)
                action(true)
            }
        }
        // showGuide can run only once per instance, because adding a view that already has a
        // parent throws IllegalStateException.
        activity.findViewById<FrameLayout>(android.R.id.content).addView(this)
    }

    override fun onDraw(canvas: Canvas) {
        val saveCount = canvas.saveLayer(
            0f,
            0f,
            width.toFloat(),
            height.toFloat(),
            null
        )
        // alphaBg is expected in 0..1, for example 0.6 gives 153. Values outside that range make
        // setAlphaComponent throw.
        val alpha = (alphaBg * 255).toInt()
        val color =
            ColorUtils.setAlphaComponent(Color.BLACK, alpha)
        canvas.drawColor(color)
        colorPaint.color = color
        canvas.restoreToCount(saveCount)
    }

    init {
        // FrameLayout skips onDraw by default, so without this the dim background would never be
        // painted.
        setWillNotDraw(false)
        // Consumes clicks on the overlay background
        setOnClickListener {  }
        isFocusableInTouchMode = true
        isFocusable = true
    }
}
