/*
 * Lets a toolbar drag its root view down by growing the root's top margin, then dismisses or
 * springs back on release. The touch listener keeps its gesture state in captured local variables,
 * so each attached toolbar has its own. Both the drag and animateMarginTo's spring-back write the
 * margin through setTopMargin.
 */
package com.calverex.smart.ai.aiassistant.v2

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.LinearInterpolator

object ToolbarDragDismissHelper {

    fun getTopMargin(rootView: View): Int {
        // Views whose layout params carry no margins read as 0.
        return (rootView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
    }

    fun setTopMargin(rootView: View, marginTop: Int) {
        val params = rootView.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        // An unchanged value skips reassigning layoutParams, which would request a new layout.
        if (params.topMargin == marginTop) return
        params.topMargin = marginTop
        rootView.layoutParams = params
    }

    private fun updateMarginFromAnimator(rootView: View, animator: ValueAnimator) {
        val animatedValue = animator.animatedValue as Int
        setTopMargin(rootView, animatedValue)
    }

    @SuppressLint("ClickableViewAccessibility")
    fun attachDragToDismiss(
        activity: Activity,
        toolbar: View,
        rootView: View,
        statusBarHeight: Int,
        onDismiss: () -> Unit
    ) {
        var startY = 0f
        var startMarginTop = 0
        var isDragging = false
        val touchSlop = ViewConfiguration.get(activity).scaledTouchSlop

        toolbar.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    startY = event.rawY
                    startMarginTop = getTopMargin(rootView)
                    isDragging = false
                    // Consuming DOWN keeps MOVE and UP for this gesture coming to the listener.
                    return@setOnTouchListener true
                }

                MotionEvent.ACTION_MOVE -> {
                    val dy = event.rawY - startY
                    // Only a downward pull past the touch slop starts a drag; until then MOVE
                    // falls through to false.
                    if (!isDragging && dy > touchSlop) {
                        isDragging = true
                    }
                    if (isDragging) {
                        // The margin follows the full distance, slop included, and never goes
                        // below 0: from margin 0, a finger 40 px down gives 40.
                        val newMarginTop = (startMarginTop + dy).toInt().coerceAtLeast(0)
                        setTopMargin(rootView, newMarginTop)
                        return@setOnTouchListener true
                    }
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (isDragging) {
                        val offset = (event.rawY - startY).coerceAtLeast(0F)
                        // 下拉距离超过屏幕高度的三分之一（减去状态栏高度）时关闭，否则回弹
                        val threshold = (activity.resources.displayMetrics.heightPixels / 3f) - statusBarHeight
                        // With a 2400 px screen and a 96 px status bar the threshold is 800 - 96 =
                        // 704 px. A 750 px pull dismisses and leaves the margin as it is, while a
                        // 600 px pull returns it to its value at DOWN.
                        if (offset > threshold) {
                            onDismiss.invoke()
                        } else {
                            animateMarginTo(rootView, getTopMargin(rootView), startMarginTop)
                        }
                        isDragging = false
                    }
                    return@setOnTouchListener true
                }
            }
            false
        }
    }

    fun animateMarginTo(rootView: View, fromMargin: Int, toMargin: Int) {
        if (fromMargin == toMargin) return
        // Spring-back takes a fixed 200 ms at constant speed; ofInt makes animatedValue an Int, as
        // the cast in updateMarginFromAnimator expects.
        ValueAnimator.ofInt(fromMargin, toMargin).apply {
            duration = 200L
            interpolator = LinearInterpolator()
            addUpdateListener { animator ->
                updateMarginFromAnimator(rootView, animator)
            }
        }.start()
    }
}
