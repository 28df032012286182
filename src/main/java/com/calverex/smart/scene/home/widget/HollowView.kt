package com.calverex.smart.scene.home.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.view.View
import androidx.core.content.ContextCompat
import com.calverex.smart.scene.home.R

/**
 * A dim layer over the whole window with clear holes: one around the target view (the card a menu
 * belongs to) and, once placed, one around the menu itself. Added to the decor view by its menu.
 */
class HollowView(context: Context) : View(context) {

    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.scene_hollow_mask)
    }
    private val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }
    private val holes = mutableListOf<Pair<RectF, Float>>()
    private var animator: ObjectAnimator? = null

    init {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        alpha = 0f
    }

    /** The first hole: around [target] (or [rect] when given), with rounded corners. */
    fun setHollowTarget(rect: RectF?, target: View?, radius: Float) {
        holes.clear()
        val bounds = rect ?: target?.let { boundsInWindow(it, 0f) } ?: return
        holes.add(bounds to radius)
        invalidate()
    }

    /** A further hole around [view], for example the menu once it is laid out. */
    fun addHollowView(view: View, radius: Float) {
        holes.add(boundsInWindow(view, 0f) to radius)
        invalidate()
    }

    private fun boundsInWindow(view: View, padding: Float): RectF {
        val location = IntArray(2)
        view.getLocationInWindow(location)
        val own = IntArray(2)
        getLocationInWindow(own)
        val left = (location[0] - own[0]).toFloat() - padding
        val top = (location[1] - own[1]).toFloat() - padding
        return RectF(left, top, left + view.width + 2 * padding, top + view.height + 2 * padding)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), maskPaint)
        holes.forEach { (bounds, radius) -> canvas.drawRoundRect(bounds, radius, radius, clearPaint) }
    }

    fun animateShow() {
        animateAlpha(1f, null)
    }

    fun animateDismiss(listener: Animator.AnimatorListener?) {
        animateAlpha(0f, listener)
    }

    private fun animateAlpha(to: Float, listener: Animator.AnimatorListener?) {
        animator?.cancel()
        animator = ObjectAnimator.ofFloat(this, ALPHA, alpha, to).apply {
            duration = ANIMATION_MS
            listener?.let { addListener(it) }
            start()
        }
    }

    /** Stops any animation and forgets the holes; the view can then be dropped. */
    fun release() {
        animator?.removeAllListeners()
        animator?.cancel()
        animator = null
        holes.clear()
    }

    companion object {
        private const val ANIMATION_MS = 200L
    }
}
