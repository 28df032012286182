/*
 * Stores flow-storey items under two preference keys. Fetched lists go to a pending key, and only
 * commitPendingItems copies that text to the live key that readFlowStoreyItems parses. A new fetch
 * reaches readers only after a commit.
 */
package com.calverex.smart.ai.aiassistant.repo

import com.alibaba.fastjson.JSON
import com.calverex.smart.ai.aiassistant.ui.data.AbFlowStoreyItem
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.sec.storage.ThingSecurityUserSharePreferenceUtil

class AbFlowStoreyDiskRepo {
    fun readFlowStoreyItems(): List<AbFlowStoreyItem>? {
        val json = ThingSecurityUserSharePreferenceUtil.getString(KEY_AB_FLOW_STOREY_NEW, "")
        if (json.isEmpty()) {
            return null
        }

        // Malformed JSON is logged and returned as null, the same result as having no data.
        return try {
            JSON.parseArray(json, AbFlowStoreyItem::class.java)
        } catch (e: Exception) {
            L.e("AI_LOG", "json parse error", e)
            null
        }
    }

    fun commitPendingItems() {
        val json = ThingSecurityUserSharePreferenceUtil.getString(KEY_AB_FLOW_STOREY_PENDING_NEW, "")
        // An empty pending entry leaves the live value as it is. The pending key is not cleared,
        // so repeated commits copy the same text again.
        if (json.isNotEmpty()) {
            ThingSecurityUserSharePreferenceUtil.set(KEY_AB_FLOW_STOREY_NEW, json)
        }
    }

    fun savePendingItems(contents: MutableList<AbFlowStoreyItem>) {
        ThingSecurityUserSharePreferenceUtil.set(KEY_AB_FLOW_STOREY_PENDING_NEW, JSON.toJSONString(contents))
    }

    companion object {
        private const val KEY_AB_FLOW_STOREY_PENDING_NEW = "ai_ab_flow_storey_pending_new"
        private const val KEY_AB_FLOW_STOREY_NEW = "ai_ab_flow_storey_new"
    }
}
