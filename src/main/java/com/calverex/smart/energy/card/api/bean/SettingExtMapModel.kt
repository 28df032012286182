package com.calverex.smart.energy.card.api.bean

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

/**
 * 设置扩展映射模型
 */
@Keep
data class SettingExtMapModel(
    @JSONField(name = "list_issue")
    val listIssue: List<EnergySettingExtItem>? = null
) : Serializable
