/*
 * A skill reply wraps a DataBean: its code names the skill, and its general and custom JSON carry
 * the payload.
 */
package com.calverex.smart.ai.aiassistant.ui.skill.bean

import com.alibaba.fastjson.JSONObject
import com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.CardStyle

data class SkillBean(
    var bizId: String? = null,
    var bizType: String? = null,
    var data: DataBean? = null
)

data class DataBean(
    var code: String? = null,
    var general: JSONObject? = null,
    var custom: JSONObject? = null
)

val SkillBean.isTodosCard: Boolean
    get() = data?.custom?.getJSONObject("data")?.getString("cardStyle") == CardStyle.TODOS.style
