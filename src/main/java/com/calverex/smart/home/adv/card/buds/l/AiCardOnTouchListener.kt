/*
 * Turns raw touches on a card view into tap and long-press callbacks by passing every event to a
 * GestureDetector. The detector is built on the first touch from the wrapped view's context. It
 * calls the click callback on a confirmed single tap and the long-click callback on a long press.
 */
package com.calverex.smart.home.adv.card.buds.l

import android.view.GestureDetector
import android.view.GestureDetector.SimpleOnGestureListener
import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener
import com.calverex.smart.android.common.utils.L

class AiCardOnTouchListener constructor(
    private val tag: String,
    private val view: View,
    private val pagerCount: Int,
    private val normalClickListener: (view: View) -> Unit,
    private val normalLongClickListener: (view: View) -> Boolean
) : OnTouchListener {
    private val gestureDetector by lazy {
        GestureDetector(view.context, object : SimpleOnGestureListener() {
            override fun onLongPress(e: MotionEvent) {
                L.i(tag, "AiCardOnTouchListener onLongPress{${view.javaClass.name}}. pagerCount:$pagerCount")
                super.onLongPress(e)
                // The Boolean returned by the long-click callback is ignored here.
                normalLongClickListener.invoke(view)
            }

            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                L.i(
                    tag,
                    "AiCardOnTouchListener onSingleTapConfirmed{${view.javaClass.name}}. pagerCount:$pagerCount"
                )
                normalClickListener.invoke(view)
                return true
            }
        })
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        L.i(tag, "AiCardOnTouchListener onTouchEvent{${view.javaClass.name}}. pagerCount:$pagerCount")
        gestureDetector.onTouchEvent(event)
        // Returning false leaves the event unconsumed, so the view's own touch handling still runs
        // after the detector has seen it.
        return false
    }
}
