/*
 * Keeps a list of event IDs to block and extends it from remote config. loadBlockConfig looks up
 * the TangramApiService and reads the filter_list JSON under eventLimit:config. It parses
 * blockList from that JSON and appends the IDs not already present. refresh just runs the load
 * again, and isBlocked checks whether an ID is in the list.
 */
package com.cyrifen.trackcontrol

import androidx.annotation.Keep
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.annotation.JSONCreator
import com.alibaba.fastjson.annotation.JSONField
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.thingtangramapi.TangramApiService

object ConfigHelper {

    /**
     * Starts with built-in IDs; loads only ever add entries and never remove any.
     */
    var blockEvents = mutableListOf(
        "c0430632c2629824f8f6f5ed7db11287",
        "thing_kla9h2pmefa86na52c7kyvr8r8o2oe58",
        "301a414324c7170052c396188fdccd6d"
    )

    fun loadBlockConfig() {
        var configList: List<String>? = null
        val tangramApiService: TangramApiService? =
            MicroContext.findServiceByName(TangramApiService::class.java.name) as TangramApiService?
        tangramApiService?.path("eventLimit:config")?.let { getter ->
            getter.valueString("filter_list", null)?.let { json ->
                try {
                    val parseObject = JSON.parseObject(json, ConfigData::class.java)
                    configList = parseObject?.blockList
                } catch (e: Exception) {
                    L.e("ConfigHelper", "getConfigList error = $e")
                }
            }
        }
        // Each ID is checked only against the existing list, so repeated loads add nothing twice,
        // but an ID repeated within one blockList is added every time it appears.
        configList?.filter { !blockEvents.contains(it) }?.let {
            if (it.isNotEmpty()) {
                blockEvents.addAll(it)
            }
        }
        L.i("eventConfig", " block events : $blockEvents")
    }

    fun isBlocked(eventId: String?): Boolean {
        return blockEvents.contains(eventId)
    }

    fun refresh() {
        loadBlockConfig()
    }

    @Keep
    data class ConfigData @JSONCreator constructor(
        @JSONField(name = "blockList")
        var blockList: List<String>
    )

}
