/*
 * Settings of one recognition request: identifier, retry count, timeout seconds.
 */
package com.calverex.smart.earphone.enhance.manager.bean

data class AsrParam(
    val requestId: String,
    val retryTimes: Int,
    val timeoutSeconds: Int,
)
