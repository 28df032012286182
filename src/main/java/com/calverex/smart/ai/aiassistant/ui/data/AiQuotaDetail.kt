package com.calverex.smart.ai.aiassistant.ui.data

import androidx.annotation.Keep

/**
 * ai积分详情
 */
@Keep
data class AiQuotaDetail(
    val totalQuota: Int = 0,
    val usedPoints: Int = 0,
    val remainingPoints: Int = 0,
    val pointsSource: String = "",
    val pointsCommodityUrl: String? = null,
    val pointsCenterUrl: String? = null,
    val expireDate: Long? = null,
)
