/*
 * Receives the MotionEvent action code of a touch on the circle AI bar.
 */
package com.calverex.smart.ai.assistant.view

interface AICircleBarTouchListener {

    fun onTouchAction(motionEventAction: Int)
}
