/*
 * Logs page-tracking messages at debug and info level, all under one shared tag through L.
 */
package com.calverex.smart.auto.page.track

import com.calverex.smart.android.common.utils.L

internal object Log {
    private const val TAG = "AutoPageTrack"

    fun debug(msg: String) {
        L.d(TAG, msg)
    }

    fun info(msg: String) {
        L.i(TAG, msg)
    }
}
