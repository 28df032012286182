/*
 * Routes info, error, debug and warning messages to LogUtil under one shared tag, so that space
 * logs can be filtered together.
 */
package com.calverex.smart.space.container.utils

import com.calverex.smart.api.logger.LogUtil

/**
 * 日志打点工具类，统一日志的输出标签。
 */
object SpaceLogUtil {
    private const val TAG = "Thing-Space"

    fun logInfo(message: String?) {
        LogUtil.i(TAG, message)
    }

    fun logError(message: String?, throwable: Throwable?) {
        LogUtil.e(TAG, message, throwable)
    }

    fun logDebug(message: String?) {
        LogUtil.d(TAG, message)
    }

    fun logWarning(message: String?) {
        LogUtil.w(TAG, message)
    }
}
