package com.calverex.smart.ai.aiassistant.util

import com.alibaba.fastjson.JSON
import com.calverex.smart.ai.aiassistant.ui.data.RecommendAction

/**
 * The recommend data's actions, sent as a JSON list.
 */
fun String.toRecommendActions(): List<RecommendAction> =
    JSON.parseArray(this, RecommendAction::class.java) ?: emptyList()
