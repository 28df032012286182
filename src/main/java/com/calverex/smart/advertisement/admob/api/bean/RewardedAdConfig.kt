/*
 * Serializable settings for one rewarded ad unit, preloading two ads by default.
 */
package com.calverex.smart.advertisement.admob.api.bean

import java.io.Serializable

data class RewardedAdConfig(
    val adUnitId: String,
    /** 预加载池大小 */
    val poolSize: Int = 2,
    val contentUrl: String? = null
) : Serializable
