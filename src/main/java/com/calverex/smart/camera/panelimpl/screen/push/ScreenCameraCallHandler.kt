/*
 * Holds one process-wide flag for whether the ringing screen camera call was handled, and cancels
 * that call's notification by its fixed id.
 */
package com.calverex.smart.camera.panelimpl.screen.push

import android.app.NotificationManager
import android.content.Context
import com.calverex.smart.call.module.api.util.L
import com.calverex.smart.camera.utils.AppUtils

/**
 * Keeps whether the ringing screen camera call was handled and clears its notification.
 */
class ScreenCameraCallHandler private constructor() {

    /**
     * Volatile so that a change made on one thread is seen by readers on others; setCallHandled is
     * the only writer outside the class.
     */
    @Volatile
    var isCallHandled: Boolean = false
        private set

    fun setCallHandled(handled: Boolean) {
        isCallHandled = handled
    }

    fun cancelNotification() {
        L.i("ScreenCameraCallHandler", "cancelNotification")
        // If the service is missing, nothing is cancelled.
        val manager = AppUtils.getAppContext()
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        manager?.cancel(NOTIFICATION_ID)
    }

    companion object {
        const val NOTIFICATION_ID = 0x5c11

        private val instance = ScreenCameraCallHandler()

        @JvmStatic
        fun getInstance(): ScreenCameraCallHandler = instance
    }
}
