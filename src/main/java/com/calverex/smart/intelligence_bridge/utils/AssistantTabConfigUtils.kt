/*
 * Fetches the config string and parses it on every call, with no caching; one shared instance
 * serves all callers.
 */
package com.calverex.smart.intelligence_bridge.utils

import com.alibaba.fastjson.JSON
import com.calverex.smart.thingpackconfig.PackConfig

/** The assistant tab's switches, from the pack's "assistant_tab_config" JSON object. */
class AssistantTabConfigUtils private constructor() {

    fun getBooleanConfig(key: String): Boolean {
        val config = PackConfig.getString("assistant_tab_config", null) ?: return false
        // A missing config, unparsable JSON or an absent key all give false.
        return runCatching { JSON.parseObject(config)?.getBooleanValue(key) ?: false }.getOrDefault(false)
    }

    companion object {
        private val INSTANCE = AssistantTabConfigUtils()

        fun getInstance(): AssistantTabConfigUtils = INSTANCE
    }
}
