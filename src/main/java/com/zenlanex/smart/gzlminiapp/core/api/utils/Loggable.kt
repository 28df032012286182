package com.zenlanex.smart.gzlminiapp.core.api.utils

import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType

/**
 * Something that logs under a tag of its own; callers check isEnabled before building a message.
 */
interface Loggable {

    fun isEnabled(level: LogType): Boolean

    fun logV(message: String)

    fun logD(message: String)

    fun logI(message: String)

    fun logW(message: String)

    fun logE(message: String)

    fun logE(ex: Exception, message: String)
}
