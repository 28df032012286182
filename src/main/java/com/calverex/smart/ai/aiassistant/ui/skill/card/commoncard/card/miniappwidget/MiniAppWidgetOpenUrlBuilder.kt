/*
 * Builds the URL that opens a mini app widget. It appends the session id, message id, history flag
 * and cache flag, plus the card's param as JSON when present, to the widget URL as URL-encoded
 * query parameters.
 */
package com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card.miniappwidget

import com.alibaba.fastjson.JSON

import java.net.URLEncoder
import java.nio.charset.StandardCharsets

internal object MiniAppWidgetOpenUrlBuilder {

    /**
     * Builds the miniapp/assistant openUrl with fixed query params.
     */
    fun buildOpenUrl(
        cardData: MiniAppWidgetCardData,
        ctx: MiniAppWidgetCtx,
        autoCache: Boolean = false
    ): String {
        val openUrl = cardData.widgetUrl

        // linkedMapOf keeps insertion order, so the query always reads sessionId, messageId,
        // isHistory, miniAutoCache, then param if present.
        val paramsMap = linkedMapOf<String, String>().apply {
            put("sessionId", ctx.sessionId)
            put("messageId", ctx.messageId)
            put("isHistory", ctx.isHistorical.toString())
            put("miniAutoCache", autoCache.toString())
        }

        if (cardData.param.isNotEmpty()) {
            paramsMap["param"] = JSON.toJSONString(cardData.param)
        }

        return appendQueryParams(openUrl, paramsMap)
    }

    /**
     * Appends encoded query parameters to the given URL.
     */
    fun appendQueryParams(baseUrl: String, params: Map<String, String>): String {
        if (params.isEmpty()) return baseUrl

        // For example, "a/b" with {x: "1 2"} gives "a/b?x=1+2". A base URL that already holds '?'
        // gets '&' instead.
        val separator = if (baseUrl.contains('?')) "&" else "?"
        val query = params.entries.joinToString("&") { (key, value) ->
            "${encodeValue(key)}=${encodeValue(value)}"
        }

        return "$baseUrl$separator$query"
    }

    private fun encodeValue(value: String): String {
        return URLEncoder.encode(value, StandardCharsets.UTF_8.name())
    }

}
