package com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card.miniappwidget

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card.UpgradeCard
import com.calverex.smart.android.common.utils.L

/**
 * Dispatches a `cardData` payload to a concrete `RecyclerView.Adapter`.
 *
 * Fallback contract: `UpgradeCard.createAdapter()` only fires when `cardData == null`,
 * parsing fails, or the payload lacks `widgetUrl`.
 */
object MiniAppWidgetCardAdapter {

    private const val TAG = "MiniAppWidgetCardAdapter"

    /**
     * Create the matching adapter for [cardData].
     *
     * [sessionId], [eventId] and [isHistorical] are logged and forwarded into
     * the [MiniAppWidgetCtx]; they do not change the adapter choice.
     */
    @JvmStatic
    fun createAdapter(
        context: Context?,
        cardData: JSONObject?,
        sessionId: String,
        eventId: String,
        isHistorical: Boolean
    ): RecyclerView.Adapter<*>? {
        val data = parseCardData(cardData)

        // A null result (null cardData or a parse exception) and a blank widgetUrl both take the
        // fallback branch.
        return if (data != null && data.isValid) {
            L.i(
                TAG,
                "MiniAppWidget parsed OK: widgetUrl=${data.widgetUrl} entryCode=${data.entryCode}" +
                    " chatID=${data.chatID} actionUrl=${data.actionUrl}" +
                    " param.size=${data.param.size} sessionId=$sessionId eventId=$eventId" +
                    " isHistorical=$isHistorical"
            )

            val ctx = makeCtx(data, sessionId, eventId, isHistorical)

            MiniAppWidgetInnerAdapter(data, ctx)
        } else {
            L.w(
                TAG,
                "MiniAppWidget cardData invalid (widgetUrl missing) → UpgradeCard fallback"
            )
            UpgradeCard.createAdapter()
        }
    }

    /** Build [MiniAppWidgetCtx]; [eventId] becomes the message id. */
    fun makeCtx(
        cardData: MiniAppWidgetCardData,
        sessionId: String,
        eventId: String,
        isHistorical: Boolean
    ): MiniAppWidgetCtx {
        // Only the ids and flag are carried. eventId becomes the message id, and none of the card
        // fields are copied in.
        return MiniAppWidgetCtx(
            sessionId = sessionId,
            messageId = eventId,
            isHistorical = isHistorical
        )
    }

    /**
     * Parse a nullable `cardData: JSONObject?` into
     * [MiniAppWidgetCardData]. Missing string fields become empty strings.
     *
     * **Not validated**: callers should check [MiniAppWidgetCardData.isValid]
     * before handoff to the inner adapter.
     */
    fun parseCardData(cardData: JSONObject?): MiniAppWidgetCardData? {
        if (cardData == null) return null
        return try {
            // fastjson getString gives null for an absent key. orEmpty turns that into an empty
            // string, so a missing widgetUrl fails isValid rather than throwing.
            MiniAppWidgetCardData(
                chatID = cardData.getString("chatID").orEmpty(),
                actionUrl = cardData.getString("actionUrl").orEmpty(),
                widgetUrl = cardData.getString("widgetUrl").orEmpty(),
                entryCode = cardData.getString("entryCode").orEmpty(),
                param = parseParam(cardData.getJSONObject("param")),
                raw = cardData
            )
        } catch (t: Throwable) {
            // Parsing failures are logged and yield null.
            L.e(TAG, "parseCardData failed: ${t.message}")
            null
        }
    }

    /** Convert a nullable `JSONObject` to `Map<String, Any>`. */
    fun parseParam(param: JSONObject?): Map<String, Any> {
        // Null and empty params share one result, so callers cannot tell them apart.
        if (param == null || param.isEmpty()) return emptyMap()
        return try {
            // Copies the map so later changes to the JSONObject's keys do not alter the result.
            // The values themselves are not copied.
            HashMap(param.innerMap)
        } catch (t: Throwable) {
            L.e(TAG, "parseParam failed: ${t.message}")
            emptyMap()
        }
    }
}
