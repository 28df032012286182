package com.calverex.smart.panel.common.policyAuthorize.utils

object VerifyExpireTimeHelper {

    /**
     * expireTime is in ms since the epoch; 0 or less means no expiry was given, which counts as
     * expired.
     */
    @JvmStatic
    fun isExpired(expireTime: Long, now: Long = System.currentTimeMillis()): Boolean =
        expireTime <= 0L || expireTime <= now
}
