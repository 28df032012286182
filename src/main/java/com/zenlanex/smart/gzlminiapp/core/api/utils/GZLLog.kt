/*
 * Writes the mini app framework's logs to the Android log, adding GZL- before each tag and turning
 * a null tag or message into an empty string.
 */
package com.zenlanex.smart.gzlminiapp.core.api.utils

import android.util.Log

/**
 * The mini app framework's log, with the framework's prefix on every tag.
 */
object GZLLog {

    private const val PREFIX = "GZL-"

    @JvmStatic
    fun log(tag: String?, msg: String?) {
        // log and info behave the same, both writing at INFO level.
        Log.i(PREFIX + tag.orEmpty(), msg.orEmpty())
    }

    @JvmStatic
    fun debug(tag: String?, msg: String?) {
        Log.d(PREFIX + tag.orEmpty(), msg.orEmpty())
    }

    @JvmStatic
    fun info(tag: String?, msg: String?) {
        Log.i(PREFIX + tag.orEmpty(), msg.orEmpty())
    }

    @JvmStatic
    fun error(tag: String?, msg: String?) {
        Log.e(PREFIX + tag.orEmpty(), msg.orEmpty())
    }
}
