package com.calverex.smart.ai.aiassistant.bean

import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

/**
 * @ClassName AgentCommandBean
 */

data class AgentCommandBean(
    var id: String? = null, // 指令ID
    var name: String? = null, // 标题名称
    var desc: String? = null, // 标题描述
    var icon: String? = null, // 标题图标
    var langBizId: String? = null, // 多语言Key
    var agentKey: String? = null, // 智能体Key
    var applicationType: Int? = null,
    var applicationKey: String? = null,
    var applicationIcon: String? = null,
    var optional: Int? = null,
    @JSONField(serialize = false)
    @Transient
    var disableClose: Boolean = false, // 是否禁止关闭，true为禁止，false为可以关闭，默认为false
    var defaultInput: String? = null, // 默认输入文本
    var subRecommendation: List<AgentSubCommandBean>? = ArrayList(), // 子指令
    var abilities: HashMap<String, JSONObject>? = null,
) : Serializable
