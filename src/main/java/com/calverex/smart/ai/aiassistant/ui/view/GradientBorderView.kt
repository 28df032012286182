/*
 * Draws a rounded stroke with a three-colour linear gradient that is rebuilt on every draw and
 * shifted left by width times offset. startReverseAnimation runs offset from 1 to 0 over the given
 * duration and invalidates each frame, so the gradient slides back to rest. Setting cornerRadius
 * redraws the view, and detaching it cancels the animation.
 */
package com.calverex.smart.ai.aiassistant.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

/**
 * The AI bar's rounded border in a moving colour gradient; the reverse animation sweeps it once
 * backwards when the bar shows.
 */
class GradientBorderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var cornerRadius: Float = 0f
        set(value) {
            field = value
            invalidate()
        }

    private val strokeWidth = resources.displayMetrics.density * 1.5f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@GradientBorderView.strokeWidth
    }
    private val rect = RectF()
    private var offset = 0f
    private var animator: ValueAnimator? = null

    fun startReverseAnimation(duration: Long) {
        animator?.cancel()
        // Cancelling first keeps two animators from writing offset at the same time; each new call
        // restarts the sweep from 1.
        animator = ValueAnimator.ofFloat(1f, 0f).apply {
            this.duration = duration
            addUpdateListener {
                offset = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (width == 0 || height == 0) return
        // On a 200 px wide view at offset 1, the gradient spans x from -200 to 0 and is mirrored
        // across the view; at offset 0 it spans 0 to 200.
        val shift = width * offset
        paint.shader = LinearGradient(
            -shift, 0f, width - shift, height.toFloat(),
            intArrayOf(COLOR_START, COLOR_MIDDLE, COLOR_END), null, Shader.TileMode.MIRROR
        )
        // The stroke is centred on the path, so insetting by half its width keeps the whole line
        // inside the view's bounds.
        val half = strokeWidth / 2
        rect.set(half, half, width - half, height - half)
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }

    private companion object {
        val COLOR_START = Color.parseColor("#FF6E8BFF")
        val COLOR_MIDDLE = Color.parseColor("#FFB46EFF")
        val COLOR_END = Color.parseColor("#FF6EE0FF")
    }
}
