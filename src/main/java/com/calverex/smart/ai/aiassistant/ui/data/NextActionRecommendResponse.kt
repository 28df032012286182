package com.calverex.smart.ai.aiassistant.ui.data

import androidx.annotation.Keep
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.ai.aiassistant.ui.skill.bean.DataBean

/**
 * The follow-up actions recommended after an answer, as a skill card.
 */
@Keep
data class NextActionRecommendResponse(
    var skillCard: DataBean? = null
)

data class NextActionRecommendResult(val eventId: String, val custom: JSONObject)
