package com.calverex.smart.energy.card.api.bean

import androidx.annotation.Keep
import java.io.Serializable

/**
 * 范围信息项
 */
@Keep
data class RangeInfoItem(
    val code: String? = null,
    val desc: String? = null,
    val langCode: String? = null,
    val langDescCode: String? = null,
    val name: String? = null,
    val routeUrl: String? = null,
    val iconUrl: String? = null
) : Serializable
