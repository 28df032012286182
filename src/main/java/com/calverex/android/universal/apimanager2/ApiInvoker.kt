package com.calverex.android.universal.apimanager2

import android.os.Handler
import android.os.HandlerThread

/**
 * The thread a container's API calls and plugin events run on; released with its container.
 */
class ApiInvoker<CONTEXT>(name: String) {
    private val thread = HandlerThread(name).apply { start() }
    private val handler = Handler(thread.looper)

    @Volatile
    private var released = false

    fun getInvokeThread(): Thread = thread

    fun getHandler(): Handler = handler

    fun isReleased(): Boolean = released

    fun release() {
        released = true
        thread.quitSafely()
    }
}
