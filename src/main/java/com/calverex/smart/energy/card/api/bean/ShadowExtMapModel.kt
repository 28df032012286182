package com.calverex.smart.energy.card.api.bean

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

/**
 * 阴影扩展映射模型
 */
@Keep
data class ShadowExtMapModel(
    @JSONField(name = "list_shadow")
    val listShadow: List<ShadowExtV3Item>? = null,
    @JSONField(name = "list_shadow_2")
    val listShadow2: List<ShadowExtV3Item>? = null
) : Serializable
