/*
 * Wrappers that pass each message to L with the fixed tag OnAppAiDevOpRec. verbose and debug both
 * call L.d, and log and info both call L.i, so each pair behaves alike.
 */
package com.calverex.smart.thingappai.util

import com.calverex.smart.android.common.utils.L

/**
 * Log of the on-device operation recommendation, under one tag.
 */
object OnAppAiDevOpRecLog {

    private const val TAG = "OnAppAiDevOpRec"

    @JvmStatic
    fun verbose(msg: String) = L.d(TAG, msg)

    @JvmStatic
    fun debug(msg: String) = L.d(TAG, msg)

    @JvmStatic
    fun log(msg: String) = L.i(TAG, msg)

    @JvmStatic
    fun info(msg: String) = L.i(TAG, msg)

    @JvmStatic
    fun warn(msg: String) = L.w(TAG, msg)

    @JvmStatic
    fun error(msg: String) = L.e(TAG, msg)

    @JvmStatic
    fun error(msg: String, throwable: Throwable) = L.e(TAG, msg, throwable)
}
