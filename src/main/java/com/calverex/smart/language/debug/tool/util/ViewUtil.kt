/*
 * Main-thread helpers: runs a task on the main looper, tests that a view is attached, visible and
 * focused, and finds the front decor view.
 */
package com.calverex.smart.language.debug.tool.util

import android.os.Handler
import android.os.Looper
import android.view.View
import com.calverex.smart.language.debug.tool.manager.ActivityLifeManager

object ViewUtil {

    private val mainHandler = Handler(Looper.getMainLooper())

    fun runOnUiThread(runnable: Runnable) {
        // On the main thread the task runs at once, in order; elsewhere it is queued and runs
        // later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else {
            mainHandler.post(runnable)
        }
    }

    fun isViewVisible(view: View?): Boolean =
        view != null && view.isAttachedToWindow && view.visibility == View.VISIBLE && view.hasWindowFocus()

    /** The decor view of the activity in front, or null. */
    fun getTopDecorView(): View? = ActivityLifeManager.getInstance().currentActivity?.window?.decorView
}
