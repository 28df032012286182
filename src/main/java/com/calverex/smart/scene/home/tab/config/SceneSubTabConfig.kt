/*
 * Decides which scene sub-tabs to show and maps tab keys to list-type ints. getVisibleTabs reads a
 * JSON array of keys from PackConfig, and parseTabs turns the known keys into types and drops the
 * rest. If nothing is left, defaultTabs is used, and after that the app tab survives only when the
 * AI bar is available. tabTypeOrNull is the lenient lookup that trims and lowercases a key first.
 */
package com.calverex.smart.scene.home.tab.config

import com.calverex.smart.ai.assistant.api.AIAssistantEnableService
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.thingpackconfig.PackConfig
import org.json.JSONArray

object SceneSubTabConfig {

    private const val PACK_KEY = "scene_sub_tab"
    private const val TAG = "SceneSubTabConfig"
    const val TAB_MANUAL = "manual"
    const val TAB_AUTOMATION = "automation"

    const val TAB_APP = "app"

    private const val LIST_TYPE_MANUAL = 1
    private const val LIST_TYPE_AUTO = 2
    private const val LIST_TYPE_APP = 3

    val defaultTabs: List<Int> = listOf(LIST_TYPE_MANUAL, LIST_TYPE_AUTO)
    fun getVisibleTabs(): List<Int> {
        val raw = PackConfig.getString(PACK_KEY, "")!!
        val configured = parseTabs(raw)
        // Example: '["automation","app","x"]' parses to [2, 3], while blank, unparsable or
        // all-unknown input gives [1, 2].
        val source = configured.ifEmpty {
            if (raw.isBlank()) {
                L.i(TAG, "$PACK_KEY not configured, fallback to default")
            } else {
                L.w(TAG, "$PACK_KEY parse empty, raw=$raw, fallback to default")
            }
            defaultTabs
        }

        val isAppSupported =
            serviceOf(AIAssistantEnableService::class)?.isAIBarAvailable() == true
        // Gating runs after the fallback, so a config of only "app" yields an empty list when the
        // AI bar is unavailable, and a missing service counts as unavailable.
        val gated = source.filter { type -> type != LIST_TYPE_APP || isAppSupported }

        L.i(TAG, "$PACK_KEY raw='$raw', parsed=$source, aiSupport=$isAppSupported, gated=$gated")
        return gated
    }

    fun resolveTabType(key: String): Int? = tabTypeOf(key)
    private fun tabTypeOf(key: String): Int? = when (key) {
        TAB_MANUAL -> LIST_TYPE_MANUAL
        TAB_AUTOMATION -> LIST_TYPE_AUTO
        TAB_APP -> LIST_TYPE_APP
        else -> null
    }

    private fun parseTabs(raw: String): List<Int> {
        if (raw.isBlank()) return emptyList()
        return runCatching {
            val array = JSONArray(raw)
            buildList {
                for (i in 0 until array.length()) {
                    val key = array.optString(i)
                    // Matching here is exact and case-sensitive, unlike tabTypeOrNull, so " App"
                    // is dropped; duplicate keys are kept.
                    val type = if (key.isNullOrBlank()) null else resolveTabType(key)
                    if (type != null) add(type)
                }
            }
        }.getOrElse { e ->
            L.e(TAG, "$PACK_KEY JSON parse failed: ${e.message}")
            emptyList()
        }
    }

    fun tabTypeOrNull(tabKey: String?): Int? {
        val key = tabKey?.trim()?.lowercase() ?: return null
        if (key.isEmpty()) return null
        return tabTypeOf(key)
    }
}
