package com.calverex.smart.panel.common.policyAuthorize

/**
 * The parent authorization on the account: authorizeResult 0 means none; verifyType 2 means it
 * lasts until expireTime (ms since the epoch).
 */
data class ParentAuthorizeInfo(
    val authorizeResult: Int = 0,
    val verifyType: Int = 0,
    val expireTime: Long = 0L
)
