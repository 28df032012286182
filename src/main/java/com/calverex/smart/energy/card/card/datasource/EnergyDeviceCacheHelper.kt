/*
 * Merges MQTT data points into a cached home device item, and parses the MQTT payloads and
 * aiRealControl JSON involved. parseMqttReceiveModel turns a message body into a receive model.
 * applyDataPointsToDeviceItem folds data points into copies of the item's shadow lists, issue list
 * and aiSchedule flag, using parseWorkModeValue and upsertShadowItem as helpers. The object keeps
 * no state besides its log tag, so calls need no order. The input item is left unchanged and a new
 * copy is returned.
 */
package com.calverex.smart.energy.card.card.datasource

import com.alibaba.fastjson.JSON
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.energy.card.api.bean.EnergyMqttDataPointModel
import com.calverex.smart.energy.card.api.bean.EnergyMqttMessageModel
import com.calverex.smart.energy.card.api.bean.EnergyMqttReceiveModel
import com.calverex.smart.energy.card.api.bean.HomeDeviceListItem
import com.calverex.smart.energy.card.api.bean.ShadowExtV3Item
import com.calverex.smart.energy.card.utils.EnergyCardTrace
import com.calverex.smart.energy.card.utils.logTagOf

object EnergyDeviceCacheHelper {

    val logTag = logTagOf(this::class.java)

    fun applyDataPointsToDeviceItem(
        item: HomeDeviceListItem,
        dataPoints: List<EnergyMqttDataPointModel>
    ): HomeDeviceListItem {
        // These are working copies with null entries dropped. They replace the item's lists on
        // return, so the originals are never mutated.
        val shadowV3Items = item.shadowExtMapList?.listShadow?.filterNotNull()?.toMutableList()
            ?: mutableListOf()
        val vppShadowItems =
            item.shadowExtMapList?.listShadow2?.filterNotNull()?.toMutableList() ?: mutableListOf()
        var workModeInIssueList =
            item.energySettingExtMapList?.listIssue?.filterNotNull()?.toMutableList()
                ?: mutableListOf()
        // There are separate flags so that only a shadow list that actually received an upsert is
        // swapped in on return.
        var dirtyShadowListV3 = false
        var dirtyShadowListV2 = false
        // null: no work_mode data point could be matched, otherwise the new aiSchedule value
        var hasAiScheduleChanged: Boolean? = null
        // Points are applied in order, so a later point with the same code overwrites an earlier
        // one.
        dataPoints.forEach { dpModel ->
            val cd = dpModel.code?.takeIf { it.isNotBlank() } ?: return@forEach
            val v = dpModel.value ?: return@forEach

            // This code always goes to listShadow2 and is inserted if absent. Every other code
            // only updates a listShadow entry that already exists. Both cases need
            // shadowExtMapList to be present.
            val dataPointAddToShadowExtV2 = (cd == "charging_and_discharging_status")
            if (item.shadowExtMapList != null) {
                if (dataPointAddToShadowExtV2) {
                    upsertShadowItem(vppShadowItems, cd, v, dpModel.unit)
                    dirtyShadowListV2 = true
                } else {
                    val workMode = shadowV3Items.indexOfFirst { it.code == cd }
                    if (workMode >= 0) {
                        upsertShadowItem(shadowV3Items, cd, v, dpModel.unit)
                        dirtyShadowListV3 = true
                    }
                }
            }

            // Issue entries are updated even when shadowExtMapList is null, and every entry with a
            // matching code gets the new value.
            workModeInIssueList =
                workModeInIssueList.map { ex ->
                    if (ex.code == cd) ex.copy(value = v) else ex
                }.toMutableList()

            // Example: with aiRealControl [{"code":"work_mode","value":"2"}], a point of "2" gives
            // true and "1" gives false. Without a work_mode entry the flag keeps its previous
            // state.
            if (cd == "work_mode") {
                val ai =
                parseWorkModeValue(item.aiRealControl) ?: return@forEach
                hasAiScheduleChanged = (v == ai)
            }
        }

        // Any non-empty issue list is written back even with no match, which also drops null
        // entries from the stored list.
        val update = workModeInIssueList.takeIf { it.isNotEmpty() }

        // Issue list updates do not count here. This flag only chooses which trace call is made.
        val dirty = hasAiScheduleChanged != null || dirtyShadowListV3 || dirtyShadowListV2
        val traceDetail = buildString {
            append("dpCount=").append(dataPoints.size)
            append(" dirtyShadow=").append(dirtyShadowListV3)
            append(" dirtyShadow2=").append(dirtyShadowListV2)
            append(" aiScheduleChanged=").append(hasAiScheduleChanged != null)
            append(" dps=[")
            append(dataPoints.joinToString(separator = ",") { "${it.code}=${it.value}" })
            append("]")
        }
        if (dirty) {
            EnergyCardTrace.traceWithDetail(logTag, "mqtt_dp_update", item.devId, traceDetail)
        } else {
            EnergyCardTrace.trace(logTag, "mqtt_dp_update", item.devId, traceDetail)
        }

        // aiSchedule keeps its old value when no work_mode point was matched.
        return item.copy(
            aiSchedule = hasAiScheduleChanged ?: item.aiSchedule,
            shadowExtMapList = item.shadowExtMapList?.let { list ->
                if (!dirtyShadowListV3 && !dirtyShadowListV2) {
                    // The same list object is returned when neither shadow list changed.
                    return@let list
                }
                list.copy(
                    listShadow = if (dirtyShadowListV3) shadowV3Items else list.listShadow,
                    listShadow2 = if (dirtyShadowListV2) vppShadowItems else list.listShadow2
                )
            },
            energySettingExtMapList = item.energySettingExtMapList?.let { map ->
                update?.let { map.copy(listIssue = it) } ?: map
            }
        )
    }

    /**
     * MQTT 载荷：优先取 EnergyMqttMessageModel 的 data；亦兼容无 data 包裹的扁平对象。
     */
    fun parseMqttReceiveModel(messageBody: Any?): EnergyMqttReceiveModel? {
        if (messageBody == null) return null
        return try {
            // A non-string body is serialized with fastjson, so both shapes go through the same
            // string parse.
            val json = if (messageBody is String) messageBody else JSON.toJSONString(messageBody)
            // If the wrapper parses to null or has no data, the same JSON is parsed as a flat
            // receive model.
            JSON.parseObject(json, EnergyMqttMessageModel::class.java)?.data
                ?: JSON.parseObject(json, EnergyMqttReceiveModel::class.java)
        } catch (e: Exception) {
            // Parse errors are traced and swallowed, so callers only ever see null.
            EnergyCardTrace.error(logTag, "mqtt_parse_fail", null, "error=${e.message}")
            null
        }
    }

    /**
     * 从 aiRealControl 原始 JSON（List of {code, value}）中提取 work_mode 的 value
     */
    fun parseWorkModeValue(aiRealControl: String?): String? {
        if (aiRealControl.isNullOrBlank()) return null
        return try {
            // The first entry whose code is work_mode wins, and null elements are skipped.
            val list = JSON.parseArray(aiRealControl) ?: return null
            for (i in 0 until list.size) {
                val obj = list.getJSONObject(i) ?: continue
                if (obj.getString("code") == "work_mode") {
                    return obj.getString("value")
                }
            }
            null
        } catch (e: Exception) {
            // Malformed JSON is logged as a warning and treated as having no value.
            L.w(logTag, "parseWorkModeValueFromAiRealControl error", e)
            null
        }
    }

    fun upsertShadowItem(
        list: MutableList<ShadowExtV3Item>,
        code: String,
        value: String,
        unitFromDp: String?
    ) {
        // Only the first entry with this code is replaced, and it keeps its position.
        val index = list.indexOfFirst { it.code == code }
        if (index >= 0) {
            val cur = list[index]
            list[index] = cur.copy(
                value = value,
                unit = unitFromDp?.takeIf { it.isNotBlank() } ?: cur.unit
            )
        } else {
            // A new entry takes the data point's unit as given, even when it is null.
            list.add(
                ShadowExtV3Item(
                    code = code,
                    unit = unitFromDp,
                    value = value
                )
            )
        }
    }

}
