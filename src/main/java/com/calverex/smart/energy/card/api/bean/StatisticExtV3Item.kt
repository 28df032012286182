package com.calverex.smart.energy.card.api.bean

import androidx.annotation.Keep
import java.io.Serializable

/**
 * 统计扩展 V3 项
 */
@Keep
data class StatisticExtV3Item(
    val code: String? = null,
    val langCodeName: String? = null,
    val unit: String? = null,
    val value: String? = null
) : Serializable
