/*
 * Rebuilds home device list items from loosely typed fastjson data, first trying fastjson bean
 * binding and then falling back to reading keys one by one, accepting both camelCase and
 * snake_case names. parseDeviceList drives the flow: each row goes through parseDeviceListItem,
 * and then mergeSettingExtMap may replace the device's list_issue settings with items read from
 * the raw row. Setting items, data specs and range info follow the same pattern: bind, then read
 * by hand, then drop results that carry no usable fields. The object keeps no state, so its
 * functions can be called in any order.
 */
package com.calverex.smart.energy.card.card.datasource

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.energy.card.api.bean.DataSpecModel
import com.calverex.smart.energy.card.api.bean.EnergySettingExtItem
import com.calverex.smart.energy.card.api.bean.HomeDeviceListItem
import com.calverex.smart.energy.card.api.bean.RangeInfoItem
import com.calverex.smart.energy.card.api.bean.SettingExtMapModel

/**
 * 从磁盘 JSON 手动重建设备列表，并修复 [com.calverex.smart.energy.card.api.bean.SettingExtMapModel] 中
 * `list_issue` 的设置项。
 */
internal object HomeDeviceListDiskJsonRepair {

    /**
     * Returns the array from the first key whose value is non-null and converts; a key whose value
     * fails to convert does not stop the search, so later keys are still tried.
     */
    fun findJsonArray(json: JSONObject, vararg keys: String): JSONArray? {
        for (key in keys) {
            val value = json.get(key) ?: continue
            val arr = toJsonArray(value)
            if (arr != null) return arr
        }
        return null
    }

    fun findJsonObject(json: JSONObject, vararg keys: String): JSONObject? {
        for (key in keys) {
            val value = json.get(key) ?: continue
            val obj = toJsonObject(value)
            if (obj != null) return obj
        }
        return null
    }

    /**
     * Values that are not already a JSONArray are round-tripped through JSON text, and any
     * serialization or parse failure yields null instead of throwing.
     */
    fun toJsonArray(value: Any?): JSONArray? {
        if (value == null) return null
        if (value is JSONArray) return value
        return runCatching { JSON.parseArray(JSON.toJSONString(value)) }.getOrNull()
    }

    fun toJsonObject(value: Any?): JSONObject? {
        if (value == null) return null
        if (value is JSONObject) return value
        return runCatching { JSON.parseObject(JSON.toJSONString(value)) }.getOrNull()
    }

    /**
     * Blank strings are skipped in favour of the next key, and numbers and booleans come back as
     * their text; values of any other type, such as nested objects, are skipped too.
     */
    fun readString(json: JSONObject, vararg keys: String): String? {
        for (key in keys) {
            val value = json.get(key) ?: continue
            when (value) {
                is String -> if (value.isNotBlank()) return value
                is Number -> return value.toString()
                is Boolean -> return value.toString()
            }
        }
        return null
    }

    /**
     * Unlike readString, a string that is not a valid integer ends the search with null rather
     * than trying later keys; Number.toInt truncates, so 3.9 becomes 3.
     */
    fun readInteger(json: JSONObject, vararg keys: String): Int? {
        for (key in keys) {
            val value = json.get(key) ?: continue
            when (value) {
                is Number -> return value.toInt()
                is String -> return value.toIntOrNull()
            }
        }
        return null
    }

    fun readLong(json: JSONObject, vararg keys: String): Long? {
        for (key in keys) {
            val value = json.get(key) ?: continue
            when (value) {
                is Number -> return value.toLong()
                is String -> return value.toLongOrNull()
            }
        }
        return null
    }

    /**
     * Strings other than true, false, 1 or 0 (after trimming) fall through to the next key, and a
     * missing or unrecognised value gives false, so absence and false look the same; a number such
     * as 2 reads as true.
     */
    fun readBoolean(json: JSONObject, vararg keys: String): Boolean {
        for (key in keys) {
            val value = json.get(key) ?: continue
            when (value) {
                is Boolean -> return value
                is Number -> return value.toInt() != 0
                is String -> {
                    val normalized = value.trim()
                    if (normalized.equals("true", ignoreCase = true) || normalized == "1") return true
                    if (normalized.equals("false", ignoreCase = true) || normalized == "0") return false
                }
            }
        }
        return false
    }

    fun parseDeviceList(arr: JSONArray): List<HomeDeviceListItem> {
        val items = ArrayList<HomeDeviceListItem>(arr.size)
        // Counts only rows that convert to objects, so null or non-object entries do not count as
        // rows that failed to parse.
        var nonEmptyRowCount = 0
        for (i in 0 until arr.size) {
            val rowJo = toJsonObject(arr[i]) ?: continue
            nonEmptyRowCount++
            val item = parseDeviceWithSettings(rowJo) ?: continue
            items.add(item)
        }
        // The bulk bean parse only serves as a fallback source and as the count used to judge
        // whether the per-row pass lost rows.
        val parsedByFastJson = runCatching {
            JSON.parseArray(arr.toJSONString(), HomeDeviceListItem::class.java)
        }.getOrNull()
        // Example: with 3 object rows, only 1 item from the per-row pass and 3 items from the bulk
        // parse, the third branch returns the bulk items with their settings merged; if the bulk
        // parse fails or is empty, the per-row result is kept even when it is partial.
        return when {
            parsedByFastJson.isNullOrEmpty() -> items
            items.isEmpty() && arr.size > 0 ->
                fillFromRawRows(parsedByFastJson, arr)
            nonEmptyRowCount > 0 && items.size < nonEmptyRowCount &&
                parsedByFastJson.size >= nonEmptyRowCount ->
                fillFromRawRows(parsedByFastJson, arr)
            else -> items
        }
    }

    /**
     * Pairs bulk-parsed items with object rows by position; non-object entries are not added to
     * rawRows, and items with no row at their index are returned unchanged.
     */
    private fun fillFromRawRows(parsed: List<HomeDeviceListItem>, arr: JSONArray): List<HomeDeviceListItem> {
        val rawRows = ArrayList<JSONObject>(arr.size)
        for (i in 0 until arr.size) {
            toJsonObject(arr[i])?.let { rawRows.add(it) }
        }
        return parsed.mapIndexed { index, item ->
            val rowJo = rawRows.getOrNull(index) ?: return@mapIndexed item
            mergeSettingExtMap(rowJo, item)
        }
    }

    private fun parseDeviceWithSettings(jo: JSONObject): HomeDeviceListItem? {
        val base = parseDeviceListItem(jo) ?: return null
        return mergeSettingExtMap(jo, base)
    }

    /**
     * Tries three fastjson binding routes in turn, and a null result or an exception moves on to
     * the next; the manual build is the last resort.
     */
    fun parseDeviceListItem(jo: JSONObject): HomeDeviceListItem? {
        runCatching { JSON.toJavaObject(jo, HomeDeviceListItem::class.java) }.getOrNull()?.let { return it }
        runCatching {
            JSON.parseObject(jo.toJSONString(), HomeDeviceListItem::class.java)
        }.getOrNull()?.let { return it }
        runCatching {
            val arr = JSONArray().apply { add(jo) }
            JSON.parseArray(arr.toJSONString(), HomeDeviceListItem::class.java)?.firstOrNull()
        }.getOrNull()?.let { return it }
        return buildDeviceListItem(jo)
    }

    private fun buildDeviceListItem(jo: JSONObject): HomeDeviceListItem? {
        // devId is the only required field, so a row without a non-blank devId gives null and
        // parseDeviceList skips it; missing numbers default to 0 and missing booleans to false.
        val devId = readString(jo, "devId", "dev_id") ?: return null
        return HomeDeviceListItem(
            activeTime = readLong(jo, "activeTime", "active_time") ?: 0L,
            aiRealControl = readString(jo, "aiRealControl", "ai_real_control"),
            aiSchedule = readBoolean(jo, "aiSchedule", "ai_schedule"),
            devId = devId,
            fault = readInteger(jo, "fault") ?: 0,
            flexEnable = readBoolean(jo, "flexEnable", "flex_enable"),
            hasPopup = readBoolean(jo, "hasPopup", "has_popup"),
            iconUrl = readString(jo, "iconUrl", "icon_url"),
            online = readBoolean(jo, "isOnline", "online"),
            name = readString(jo, "name"),
            productId = readString(jo, "productId", "product_id"),
            energyModelType = readString(jo, "energyModelType", "energy_model_type"),
        )
    }

    /**
     * Returns the item unchanged when the row has no settings map, no list_issue array, or no
     * usable entries in it.
     */
    private fun mergeSettingExtMap(root: JSONObject, item: HomeDeviceListItem): HomeDeviceListItem {
        val mapJo = findJsonObject(root, "energySettingExtMapList", "energy_setting_ext_map_list") ?: return item
        val listArr = findJsonArray(mapJo, "list_issue", "listIssue") ?: return item
        val fromRoot = mutableListOf<EnergySettingExtItem>()
        fromRoot += parseSettingExtItems(listArr)
        var settingExtItems = fromRoot
        // The lenient bulk parse runs only when the per-element pass found nothing.
        if (settingExtItems.isEmpty()) {
            settingExtItems += parseSettingExtItemsLenient(listArr)
        }
        if (settingExtItems.isEmpty()) return item
        // The bound list is replaced only when it holds a null or has no entry with a non-blank
        // code, name or value; an empty list also counts, because all() on no elements is true.
        val currentList = (item.energySettingExtMapList?.listIssue ?: emptyList())
        // 现有列表含空元素或没有任何有效设置项时才替换
        val currentNeedsRepair = currentList.any { it == null } ||
            currentList.filterNotNull().all { ext ->
                ext.code.isNullOrBlank() &&
                    ext.langCodeName.isNullOrBlank() &&
                    ext.value.isNullOrBlank()
            }
        if (!currentNeedsRepair) return item
        // copy keeps every other field of the bound item and swaps only the settings map.
        return item.copy(energySettingExtMapList = SettingExtMapModel(settingExtItems))
    }

    private fun parseSettingExtItems(arr: JSONArray): List<EnergySettingExtItem> {
        val items = ArrayList<EnergySettingExtItem>(arr.size)
        for (i in 0 until arr.size) {
            val raw = arr[i] ?: continue
            // String elements are treated as JSON object text, and strings that do not parse are
            // skipped.
            if (raw is String) {
                runCatching { JSON.parseObject(raw) }.getOrNull()?.let { jo ->
                    parseSettingExtItem(jo)?.let { items.add(it) }
                }
                continue
            }
            // getJSONObject is tried first, with the generic conversion as a fallback for element
            // types it rejects.
            val rowJo = runCatching { arr.getJSONObject(i) }.getOrNull() ?: toJsonObject(raw) ?: continue
            parseSettingExtItem(rowJo)?.let { items.add(it) }
        }
        return items
    }

    /**
     * Drops null elements and entries whose code, name and value are all blank, matching the test
     * parseSettingExtItem applies.
     */
    private fun parseSettingExtItemsLenient(arr: JSONArray): List<EnergySettingExtItem> {
        return runCatching {
            JSON.parseArray(arr.toJSONString(), EnergySettingExtItem::class.java)
                ?.filterNotNull()
                ?.filter { item ->
                    !(item.code.isNullOrBlank() && item.langCodeName.isNullOrBlank() && item.value.isNullOrBlank())
                }.orEmpty()
        }.getOrDefault(emptyList())
    }

    private fun parseSettingExtItem(jo: JSONObject): EnergySettingExtItem? {
        // The bound item is accepted when any of the three fields is non-null, even a blank
        // string, which is looser than the blank check applied to the manual build below.
        runCatching { JSON.toJavaObject(jo, EnergySettingExtItem::class.java) }.getOrNull()
            ?.let { if (it.code != null || it.langCodeName != null || it.value != null) return it }
        val code = readString(jo, "code", "Code")
        val langCodeName = readString(jo, "lang_code_name", "langCodeName")
        val value = readString(jo, "value")
        val dataSpecJo = findJsonObject(jo, "data_spec", "dataSpec")
        val dataSpec = dataSpecJo?.let { parseDataSpec(it) }
        val item = EnergySettingExtItem(
            code = code,
            dataSpec = dataSpec,
            iconUrl = readString(jo, "icon_url", "iconUrl"),
            langCodeName = langCodeName,
            routeUrl = readString(jo, "route_url", "routeUrl"),
            unit = readString(jo, "unit"),
            value = value,
        )
        if (item.code.isNullOrBlank() && item.langCodeName.isNullOrBlank() && item.value.isNullOrBlank()) {
            return null
        }
        return item
    }

    private fun parseDataSpec(jo: JSONObject): DataSpecModel? {
        // A bound spec is kept only when its type is set; otherwise the fields are read by hand.
        runCatching { JSON.toJavaObject(jo, DataSpecModel::class.java) }.getOrNull()
            ?.takeIf { it.type != null }
            ?.let { return it }
        val rangeInfoArr = findJsonArray(jo, "range_info", "rangeInfo")
        val spec = DataSpecModel(
            type = readString(jo, "type"),
            range = findJsonArray(jo, "range")?.let { parseStringList(it) },
            rangeInfo = rangeInfoArr?.let { parseRangeInfoList(it) },
            max = readString(jo, "max"),
            min = readString(jo, "min"),
            scale = readInteger(jo, "scale"),
            step = readString(jo, "step"),
            unit = readString(jo, "unit"),
            falseValue = readString(jo, "false_value", "falseValue"),
            trueValue = readString(jo, "true_value", "trueValue"),
        )
        // A spec with no type, range or range info is dropped even when max, min or other fields
        // are present.
        if (spec.type == null && spec.range.isNullOrEmpty() && spec.rangeInfo.isNullOrEmpty()) return null
        return spec
    }

    /**
     * Blank strings and values that are neither strings nor numbers are dropped, and an empty
     * result becomes null so the spec stores null rather than an empty list.
     */
    private fun parseStringList(arr: JSONArray): List<String>? {
        val list = ArrayList<String>()
        for (i in 0 until arr.size) {
            when (val value = arr[i]) {
                is String -> if (value.isNotBlank()) list.add(value)
                is Number -> list.add(value.toString())
            }
        }
        return list.takeIf { it.isNotEmpty() }
    }

    private fun parseRangeInfoList(arr: JSONArray): List<RangeInfoItem>? {
        val list = ArrayList<RangeInfoItem>()
        for (i in 0 until arr.size) {
            val jo = toJsonObject(arr[i]) ?: continue
            // The manual fallback runs only when binding fails, and each object row yields an item
            // even when every field is null.
            val item = runCatching { JSON.toJavaObject(jo, RangeInfoItem::class.java) }.getOrNull()
                ?: RangeInfoItem(
                    code = readString(jo, "code"),
                    desc = readString(jo, "desc"),
                    langCode = readString(jo, "lang_code", "langCode"),
                    langDescCode = readString(jo, "lang_desc_code", "langDescCode"),
                    name = readString(jo, "name"),
                    routeUrl = readString(jo, "route_url", "routeUrl"),
                    iconUrl = readString(jo, "icon_url", "iconUrl"),
                )
            list.add(item)
        }
        return list.takeIf { it.isNotEmpty() }
    }
}
