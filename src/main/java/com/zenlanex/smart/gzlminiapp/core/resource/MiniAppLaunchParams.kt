/*
 * Data class of launch options that keeps the source Bundle next to the parsed fields; every field
 * except originalParams defaults to null, zero or false, so callers set only what they have.
 */
package com.zenlanex.smart.gzlminiapp.core.resource

import android.os.Bundle

data class MiniAppLaunchParams(
    val originalParams: Bundle, val miniAppId: String? = null,
    val extraId: String? = null,
    val useMiniAppVersion: String? = null,
    val devType: Int = 0,
    val extraInfo: MiniAppExtraInfo? = null,
    val entryCode: String? = null,
    val channelId: String? = null,
    val ignoreAiPtChannelCache: Boolean = false,
    val pagePath: String? = null, // 打开的页面path
    val experienceCode: String? = null,
    val productId: String? = null,
    val preLaunchTime: Long = 0,//当前去预加载的时间
)
