package com.zenlanex.smart.gzlminiapp.core.api.utils

import android.util.Log
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType

/**
 * Logs to the android log under the given name; info and above are always on, debug and verbose
 * when the log lets this tag through.
 */
class Tag(private val name: String) : Loggable {

    override fun isEnabled(level: LogType): Boolean =
        level.priority >= Log.INFO || Log.isLoggable(name.take(23), level.priority)

    override fun logV(message: String) {
        Log.v(name, message)
    }

    override fun logD(message: String) {
        Log.d(name, message)
    }

    override fun logI(message: String) {
        Log.i(name, message)
    }

    override fun logW(message: String) {
        Log.w(name, message)
    }

    override fun logE(message: String) {
        Log.e(name, message)
    }

    override fun logE(ex: Exception, message: String) {
        Log.e(name, message, ex)
    }
}
