/*
 * Wraps L so that a null message is logged as an empty string. trace, verbose and debug all log at
 * debug level, and d, i and e are short forms of debug, info and error.
 */
package com.calverex.smart.earphone.enhance.utils

import com.calverex.smart.android.common.utils.L

object Logger {

    @JvmStatic
    fun trace(tag: String, msg: String?) = L.d(tag, msg ?: "")

    @JvmStatic
    fun verbose(tag: String, msg: String?) = L.d(tag, msg ?: "")

    @JvmStatic
    fun debug(tag: String, msg: String?) = L.d(tag, msg ?: "")

    @JvmStatic
    fun info(tag: String, msg: String?) = L.i(tag, msg ?: "")

    @JvmStatic
    fun warn(tag: String, msg: String?) = L.w(tag, msg ?: "")

    /**
     * JvmOverloads gives Java callers a two-argument form. Without a throwable, the message is
     * logged alone.
     */
    @JvmStatic
    @JvmOverloads
    fun error(tag: String, msg: String?, throwable: Throwable? = null) {
        if (throwable == null) L.e(tag, msg ?: "") else L.e(tag, msg ?: "", throwable)
    }

    @JvmStatic
    fun d(tag: String, msg: String?) = debug(tag, msg)

    @JvmStatic
    fun i(tag: String, msg: String?) = info(tag, msg)

    /**
     * Passes no throwable, so the message is always logged alone.
     */
    @JvmStatic
    fun e(tag: String, msg: String?) = error(tag, msg)
}
