package com.calverex.smart.family.roomwithtag

import android.view.MotionEvent

/** A page of the room manager that sees touch events before the activity dispatches them. */
interface ViewDispatchTouchEvent {
    fun dispatchTouchEvent(ev: MotionEvent?): Boolean
}
