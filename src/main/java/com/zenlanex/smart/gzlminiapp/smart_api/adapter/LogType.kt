package com.zenlanex.smart.gzlminiapp.smart_api.adapter

import android.util.Log

/**
 * Log levels, from verbose to error, with the android priority of each.
 */
enum class LogType(val priority: Int) {
    V(Log.VERBOSE),
    D(Log.DEBUG),
    I(Log.INFO),
    W(Log.WARN),
    E(Log.ERROR)
}
