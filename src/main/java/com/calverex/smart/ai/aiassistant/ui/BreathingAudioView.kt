package com.calverex.smart.ai.aiassistant.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The stop button shown while the user speaks: a circle that breathes while recording.
 */
class BreathingAudioView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF1F7AE0.toInt() }
    private var scale = 1f
    private var breathing = false
    private var animator: ValueAnimator? = null

    fun isBreathing(): Boolean = breathing

    fun startBreathing() {
        breathing = true
        play()
    }

    fun play() {
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0.8f, 1f).apply {
            duration = 600L
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener {
                scale = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    fun reset() {
        animator?.cancel()
        animator = null
        breathing = false
        scale = 1f
        invalidate()
    }

    override fun onDetachedFromWindow() {
        reset()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        val radius = minOf(width, height) / 2f * scale
        canvas.drawCircle(width / 2f, height / 2f, radius, paint)
    }
}
