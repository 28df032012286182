package com.calverex.smart.energy.card.api.bean

import androidx.annotation.Keep
import java.io.Serializable

/**
 * 阴影扩展V3项
 */
@Keep
data class ShadowExtV3Item(
    val code: String? = null,
    val dataSpec: DataSpecModel? = null,
    val langCodeName: String? = null,
    val unit: String? = null,
    val value: String? = null
) : Serializable
