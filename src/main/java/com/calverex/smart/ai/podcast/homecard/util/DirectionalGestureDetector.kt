/*
 * Turns a stream of touch events into directional callbacks for a subclass. The host must pass
 * every event to handleTouchEvent. A down calls onTouchDown, the first move past touch slop calls
 * onDragStarted once per gesture, and up or cancel calls onTouchEnd. Each event then also goes to
 * the system GestureDetector, whose fling callback reports through onDirectionalFling. The
 * subclass's resolveDirection turns both drags and flings into an Int direction.
 */
package com.calverex.smart.ai.podcast.homecard.util

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ViewConfiguration

/**
 * 带方向判定的手势分发器。
 * 内部使用系统 GestureDetector 处理点击/长按/Fling，同时跟踪拖拽方向供调用方消费。
 */
abstract class DirectionalGestureDetector(
    context: Context,
    private val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop
) : GestureDetector.SimpleOnGestureListener() {

    /**
     * 系统手势识别器，委托给当前对象
     */
    private val gestureDetector = GestureDetector(context, this)
    /** Down 时刻的触点坐标，用于计算方向 */
    private var startX = 0f
    private var startY = 0f

    /** 是否正在拖拽 */
    private var isDragging = false

    /** 当前追踪的 pointer id */
    private var activePointerId = MotionEvent.INVALID_POINTER_ID


    /**
     * Maps a displacement from the gesture's start point to a direction code, for both drag start
     * and fling.
     */
    abstract fun resolveDirection(deltaX: Float, deltaY: Float): Int

    abstract fun onTouchDown()
    abstract fun onDragStarted(direction: Int, deltaX: Float, deltaY: Float)
    abstract fun onDirectionalFling(direction: Int, velocityX: Float, velocityY: Float): Boolean
    abstract fun onTouchEnd()

    fun handleTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                activePointerId = ev.getPointerId(0)
                startX = ev.x
                startY = ev.y
                isDragging = false
                onTouchDown()
            }
            MotionEvent.ACTION_MOVE -> {
                // A move from a pointer that is no longer present returns false without reaching
                // the system detector.
                val index = ev.findPointerIndex(activePointerId)
                if (index == -1) {
                    return false
                }
                val x = ev.getX(index)
                val y = ev.getY(index)
                val dx = x - startX
                val dy = y - startY
                if (!isDragging) {
                    val absDx = kotlin.math.abs(dx)
                    val absDy = kotlin.math.abs(dy)
                    // Either axis past slop starts the drag, e.g. slop 8 with dx 10 and dy 3. The
                    // signed deltas are passed on, and later moves in the same gesture trigger
                    // nothing.
                    if (absDx > touchSlop || absDy > touchSlop) {
                        isDragging = true
                        val direction = resolveDirection(dx, dy)
                        onDragStarted(direction, dx, dy)
                    }
                }
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                isDragging = false
                activePointerId = MotionEvent.INVALID_POINTER_ID
                onTouchEnd()
            }

            MotionEvent.ACTION_POINTER_UP -> {
                val pointerIndexRaw = (ev.action and MotionEvent.ACTION_POINTER_INDEX_MASK) shr
                        MotionEvent.ACTION_POINTER_INDEX_SHIFT
                val pointerId = ev.getPointerId(pointerIndexRaw)
                if (pointerId == activePointerId) {
                    // When the tracked finger lifts, tracking moves to another finger and the
                    // start point resets to its position, so later deltas are measured from there
                    // and do not jump.
                    val newIndex = if (pointerIndexRaw == 0) 1 else 0
                    activePointerId = ev.getPointerId(newIndex)
                    startX = ev.getX(newIndex)
                    startY = ev.getY(newIndex)
                }
            }
        }
        return gestureDetector.onTouchEvent(ev)
    }

    override fun onFling(
        e1: MotionEvent,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        // Direction comes from the down and final positions, while the velocities pass through
        // unchanged.
        val direction = resolveDirection(e2.x - e1.x, e2.y - e1.y)
        return onDirectionalFling(direction, velocityX, velocityY)
    }

    companion object

}
