/*
 * Reports a second tap arriving within 500 ms of the previous one to onDoubleClick, so subclasses
 * implement only that method.
 */
package com.calverex.smart.homearmed.camera.spacesmart.listener

import android.os.SystemClock
import android.view.View

abstract class OnDoubleClickListener : View.OnClickListener {
    private val doubleClickInterval: Long = 500
    private var lastClickTime: Long = 0

    override fun onClick(v: View) {
        val currentTime = SystemClock.elapsedRealtime();
        if (currentTime - lastClickTime < doubleClickInterval) {
            // This is a double click
            onDoubleClick(v)
        }
        // Updated on every tap, so a triple tap fires onDoubleClick twice.
        lastClickTime = currentTime
    }

    abstract fun onDoubleClick(v: View)
}
