/*
 * Draws three dots whose heights follow a sine wave, each a third of a cycle behind the one
 * before. start runs a repeating 900 ms animator that stores its fraction in phase and redraws
 * each frame. stop, also called on detaching, cancels the animator and resets phase.
 */
package com.calverex.smart.ai.aiassistant.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * Three dots that rise and fall while the input bar listens to the user's voice.
 */
class AIListeningView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF1F7AE0.toInt() }
    private val density = resources.displayMetrics.density
    private var phase = 0f
    private var animator: ValueAnimator? = null

    /**
     * Asks for 36 by 16 dp, but an exact or smaller spec from the parent wins.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            resolveSize((36 * density).toInt(), widthMeasureSpec),
            resolveSize((16 * density).toInt(), heightMeasureSpec)
        )
    }

    fun start() {
        // Cancels any running animator first, so calling start twice never leaves two animators
        // writing phase.
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 900L
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener {
                phase = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    fun stop() {
        animator?.cancel()
        animator = null
        // Resetting phase redraws the dots at their starting offsets, not where the animation
        // stopped.
        phase = 0f
        invalidate()
    }

    override fun onDetachedFromWindow() {
        stop()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        val radius = 3 * density
        val step = width / 3f
        for (i in 0 until 3) {
            // Dot i is raised by sin((phase + i/3)·2π) times the radius. At phase 0 the lifts are
            // 0, about +0.87 and about −0.87 radius. The lift is subtracted because y grows
            // downward.
            val lift = Math.sin((phase + i / 3f) * 2 * Math.PI).toFloat() * radius
            canvas.drawCircle(step * i + step / 2, height / 2f - lift, radius, paint)
        }
    }
}
