package com.calverex.smart.multimedia.qrcode.api.base

import android.app.Activity
import android.os.Handler
import android.os.Looper

/** Closes the scan screen after a while without activity, so an idle camera does not stay open. */
class InactivityTimer(private val activity: Activity) {

    private val handler = Handler(Looper.getMainLooper())
    private val finishTask = Runnable { activity.finish() }

    fun onActivity() {
        handler.removeCallbacks(finishTask)
        handler.postDelayed(finishTask, INACTIVITY_DELAY_MS)
    }

    fun shutdown() {
        handler.removeCallbacks(finishTask)
    }

    companion object {
        private const val INACTIVITY_DELAY_MS = 5 * 60 * 1000L
    }
}
