package com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card.miniappwidget

import com.alibaba.fastjson.JSONObject

/**
 * Decoded MiniAppWidget payload.
 */
data class MiniAppWidgetCardData(
    /** Chat id from `cardData.chatID`. */
    val chatID: String,

    /** Business action url from `cardData.actionUrl`. */
    val actionUrl: String,

    /** MiniApp widget URL from `cardData.widgetUrl`. */
    val widgetUrl: String,

    /** Widget entry code from `cardData.entryCode`. */
    val entryCode: String,

    /** Business param from `cardData.param`; empty when absent. */
    val param: Map<String, Any>,

    /** Raw payload. */
    val raw: JSONObject
) {
    /**
     * Minimum validity: a non-blank `widgetUrl`.
     */
    val isValid: Boolean
        get() = widgetUrl.isNotBlank()

}
