/*
 * A common card: an action, plus the card's style name and its raw JSON card data.
 */
package com.calverex.smart.ai.aiassistant.ui.skill.bean

import com.alibaba.fastjson.JSONObject

data class CommonCardBean(
    var action: String? = null,
    var data: CommonCardData? = null
)

data class CommonCardData(
    var cardStyle: String? = null,
    var cardData: JSONObject? = null
)
