/*
 * Keeps each group's device list as a JSON file under the app's files directory, plus one shared
 * index file that lists device ids per group, balcony-solar device ids per group and all ids
 * across groups. Writes go through saveDeviceListAsync, which copies the list and runs saveToDisk
 * on a new thread. saveToDisk merges the incoming items into whatever is already on disk, writes
 * the result, rewrites the index and then clears both in-memory snapshots. Lookups read the group
 * file directly. isBalconySolarDevice tries the in-memory snapshot first, then the index, then a
 * scan of the group file.
 */
package com.calverex.smart.energy.card.card.datasource

import android.content.Context
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.energy.card.api.bean.HomeDeviceListItem
import com.calverex.smart.energy.card.utils.logTagOf
import java.io.File

/**
 * 设备列表磁盘缓存。
 * 文件结构：Info 对象模型。{
 * - schemaVersion: 2
 * - items: [ "getHomeDeviceList 单个 item", ... ]
 * }
 * 索引文件：index_dev_ids.json
 * {
 * - byGroup: { "groupId": ["devId1","devId2",...], ... }
 * - byGroupBalconySolar: { "groupId": ["balcony solar devId1",...], ... }
 * - allDevIds: ["devId1","devId2",...]
 * }
 */
object EnergyDeviceListDiskCache {

    private val TAG: String = logTagOf(EnergyDeviceListDiskCache::class.java)

    /**
     * The stored file is an object holding these two keys; parseDeviceList also accepts a bare
     * array.
     */
    private const val KEY_DEV_ITEMS = "items"
    private const val KEY_DEV_ITEMS_SCHEMA_VER = "schemaVersion"

    @Volatile
    var groupDevIdsCache: Pair<String, Set<String>>? = null
        private set

    @Volatile
    var balconySolarDevIdsCache: Pair<String, Set<String>>? = null
        private set

    /**
     * 将 merged 列表写入磁盘缓存；回调在写完成后于当前线程执行。
     */
    private fun saveToDisk(
        context: Context,
        groupId: String,
        toSave: List<HomeDeviceListItem>,
        onSuccess: (() -> Unit)? = null
    ) {
        try {
            val dir = File(context.filesDir, "energy_card_device_list")
            if (!dir.exists()) dir.mkdirs()
            val file = File(dir, "$groupId.json")
            // An empty list replaces the group's file instead of being merged. Without this step a
            // group that now has no devices would keep its old items forever, because merging
            // never drops existing entries.
            if (toSave.isEmpty()) {
                file.writeText(serializeDeviceList(emptyList()), Charsets.UTF_8)
                updateIndexFile(context, groupId, emptyList())
                groupDevIdsCache = null
                balconySolarDevIdsCache = null
                L.d(
                    TAG,
                    "saveToDisk ok groupId=$groupId empty list, cleared disk cache"
                )
                onSuccess?.invoke()
                return
            }
            // The existing list is read through readDeviceList, so an unreadable file counts as no
            // prior data and the incoming list is written on its own.
            val existing = readDeviceList(context, groupId)
            val merged = mergeDeviceLists(existing ?: emptyList(), toSave)
            val json = serializeDeviceList(merged)
            // The content is written to a temp file first and then renamed over the target. If the
            // rename fails, the target is written directly and the temp file is removed.
            val tmp = File(dir, "$groupId.tmp")
            tmp.writeText(json, Charsets.UTF_8)
            if (!tmp.renameTo(file)) {
                file.writeText(json, Charsets.UTF_8)
                tmp.delete()
            }
            // The index and the memory snapshots are only touched after the group file has been
            // written, so the memory snapshot is never refreshed from data older than the file.
            // Any exception skips onSuccess and is only logged.
            updateIndexFile(
                context,
                groupId,
                merged);
            // 磁盘已刷新 -> 缓存失效
            groupDevIdsCache = null
            balconySolarDevIdsCache = null;

            L.d(
                TAG,
                "saveToDisk ok groupId=$groupId mergedSize=${merged.size} incomingSize=${toSave.size}"
            )
            onSuccess?.invoke()
        } catch (e: Throwable) {
            L.w(TAG, "saveToDisk error", e)
        }
    }

    /**
     * 判断某 [devId] 在当前组缓存中是否为阳台光伏（energyModelType 为 `balcony_solar`）。
     * 无内存组快照时先读索引文件，索引未命中再从磁盘读列表判斷。磁盘上无该 [groupId] 缓存文件时返回 `false`。
     */
    fun isBalconySolarDevice(context: Context?, groupId: String?, devId: String?): Boolean {
        if (context == null || groupId.isNullOrBlank() || devId.isNullOrBlank()) return false
        // The snapshot is used only when it belongs to the same group. A snapshot for another
        // group falls through to the index.
        val hit = balconySolarDevIdsCache
        if (hit != null && hit.first == groupId) return devId in hit.second
        // When the index has no entry for the group, the list file is scanned instead. That result
        // is not put into the memory snapshot, so every later call repeats the scan until the
        // index gains the group.
        val set = loadBalconySolarDevIds(context, groupId) ?: run {
            val items = loadFromDisk(context, groupId) ?: return false
            if (items.isEmpty()) return false
            return items.any { it.devId == devId && it.energyModelType == "balcony_solar" }
        }
        // The snapshot is replaced, not merged: a call for group B evicts group A's snapshot.
        balconySolarDevIdsCache = groupId to set
        return devId in set
    }

    /**
     * 在磁盘缓存中查找某家庭内设备的 [HomeDeviceListItem]（仅查 [groupId] 对应缓存文件）。
     *
     * @param context 用于读取磁盘缓存
     * @param groupId dashboard 当前家庭 groupId
     * @param devId 目标设备 devId
     */
    fun findDeviceItem(context: Context?, groupId: String?, devId: String?): HomeDeviceListItem? {
        if (context == null || groupId.isNullOrBlank() || devId.isNullOrBlank()) return null
        val items = loadFromDisk(context, groupId) ?: return null
        return items.find { it.devId == devId }
    }

    /**
     * 清理当前组的内存快照；不影响磁盘缓存文件。
     */
    fun clearMemoryCache() {
        groupDevIdsCache = null
        balconySolarDevIdsCache = null
    }

    /**
     * 从磁盘读取；文件不存在或解析失败时返回 null。
     * @return null 表示无缓存或解析失败（调用方应触发网络）；非 null 可能为空列表（家庭已缓存为 0 台设备）
     */
    fun loadFromDisk(context: Context?, groupId: String?): List<HomeDeviceListItem>? {
        if (context == null || groupId.isNullOrBlank()) return null
        val result = try {
            // Same path as readDeviceList. The difference is that a miss, a hit with its size and
            // any error are logged here.
            val file = File(File(context.filesDir, "energy_card_device_list"), "$groupId.json")
            if (!file.exists()) {
                L.d(TAG, "loadFromDisk miss groupId=$groupId")
                return null
            }
            parseDeviceList(file.readText(Charsets.UTF_8))
        } catch (e: Throwable) {
            L.w(TAG, "loadFromDisk error", e)
            null
        }
        if (result != null) {
            L.d(TAG, "loadFromDisk hit groupId=$groupId size=${result.size}")
        }
        return result
    }

    /**
     * 仅读取并解析某家庭设备列表文件，不打日志；失败时返回 null。
     */
    fun readDeviceList(context: Context?, groupId: String?): List<HomeDeviceListItem>? {
        if (context == null || groupId.isNullOrBlank()) return null
        return try {
            val file =
                File(File(context.filesDir, "energy_card_device_list"), "$groupId.json")
            // A missing file and a parse failure both give null. Callers therefore cannot tell
            // them apart, while an empty list means the group is cached with zero devices.
            if (!file.exists()) return null
            parseDeviceList(file.readText(Charsets.UTF_8))
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * 从 [index_dev_ids.json] 的 `byGroupBalconySolar[groupId]` 读取阳台光伏 [HomeDeviceListItem.devId]。
     * 文件缺失、meta 无该 key 等视为缓存未命中，返回 null。
     */
    private fun loadBalconySolarDevIds(context: Context, groupId: String): Set<String>? {
        return try {
            val indexFile =
                File(File(context.filesDir, "energy_card_device_list"), "index_dev_ids.json")
            if (!indexFile.exists()) return null
            val meta = JSON.parseObject(indexFile.readText(Charsets.UTF_8)) ?: return null
            val byGroupBs = meta.getJSONObject("byGroupBalconySolar") ?: return null
            // An absent key is a miss (null). A key whose value is not an array gives an empty
            // set, which counts as a hit where no device is balcony solar.
            if (!byGroupBs.containsKey(groupId)) return null
            val arr = byGroupBs.getJSONArray(groupId) ?: return emptySet()
            val out = LinkedHashSet<String>()
            for (i in 0 until arr.size) {
                val id = arr.getString(i)
                // Blank or null ids are skipped, so they can never match a devId.
                if (!id.isNullOrBlank()) out.add(id)
            }
            out
        } catch (e: Throwable) {
            L.w(TAG, "loadGroupBalconySolarDevIdsSet error", e)
            null
        }
    }

    /**
     * 合并磁盘上已有列表与本次的新列表：
     * - devId 相同：以本次（[newList]）为准并覆盖；
     * - 仅在已有磁盘中存在：保留；
     * - 仅在新列表中：加入，供写入 `{groupId}.json`；
     * - 新列表中 devId 为空的项追加在最后。
     */
    internal fun mergeDeviceLists(
        existing: List<HomeDeviceListItem>,
        newList: List<HomeDeviceListItem>
    ): List<HomeDeviceListItem> {
        // The ids come from the existing list. The later loop uses them to decide which new items
        // are additions. For example, existing [A(old), B(old)] and new [B(new), C, x(no devId)]
        // give [A(old), B(new), C, x].
        val incomingDevIds: Set<String> = existing.mapNotNull { it.devId }.toSet()
        // If newList repeats a devId, associateBy keeps the last item with that id for
        // replacements.
        val byDevIdNew = newList
            .filter { it.devId != null }
            .associateBy { it.devId!! }
        val result = mutableListOf<HomeDeviceListItem>()
        // Existing order is kept, and existing items with no devId stay where they are.
        for (old in existing) {
            val id = old.devId
            if (id == null) {
                result.add(old)
                continue
            }
            result.add(byDevIdNew[id] ?: old)
        }
        for (item in newList) {
            if (item.devId != null && item.devId !in incomingDevIds) result.add(item)
        }
        for (item in newList) {
            if (item.devId == null) result.add(item)
        }
        return result
    }

    private fun parseDeviceList(json: String): List<HomeDeviceListItem>? {
        val trimmed = json.trim()
        // A leading brace marks the current object format with schemaVersion and items. Anything
        // else is parsed as the earlier bare array. Malformed JSON throws, and callers turn that
        // into null.
        val array = if (trimmed.startsWith("{")) {
            // 版本 v2：[KEY_DEV_ITEMS_SCHEMA_VER: n, KEY_DEV_ITEMS: [{xxx},{yyy}...]]
            val root = JSON.parseObject(trimmed) ?: return null
            root.getJSONArray(KEY_DEV_ITEMS) ?: return null
        } else {
            // 版本 v1 : [{xxx},{yyy}...]
            JSON.parseArray(trimmed) ?: return null
        }
        // Turning each JSON element into an item is handed off to HomeDeviceListDiskJsonRepair.
        return HomeDeviceListDiskJsonRepair.parseDeviceList(array)
    }

    /**
     * 将设备列表异步写入磁盘；[onFinish] 在**写入线程**环境执行，UI 侧需自行切主线程。
     */
    fun saveDeviceListAsync(
        context: Context?,
        groupId: String?,
        list: List<HomeDeviceListItem>?,
        onFinish: (() -> Unit)? = null
    ) {
        // A null list is ignored. An empty list is still saved and clears the group's cached
        // items.
        if (context == null || groupId.isNullOrBlank() || list == null) return
        // The application context is used for the background thread instead of the caller's
        // context.
        val appContext = context.applicationContext
        // The list is copied so that later changes to the caller's list cannot change what gets
        // written. Each call starts its own thread, and calls are not ordered against each other.
        val snapshot = list.toList()
        Thread { saveToDisk(appContext, groupId, snapshot, onFinish) }.start()
    }

    /**
     * 记录某家庭的 devId 集合快照；[groupId] 为空白时忽略。
     */
    fun updateGroupDevIdsCache(groupId: String, devIds: Set<String>) {
        // Nothing in this object reads groupDevIdsCache. It is only set here and nulled by saves
        // and clearMemoryCache.
        if (groupId.isBlank()) return
        groupDevIdsCache = groupId to devIds
    }

    /**
     * 在遍历合并后更新对应家庭的索引文件
     * 写入普通设备；再从本次 [merged] 里筛阳台光伏再写入一份，作为「是否阳台光伏」的白名单更新到 index_dev_ids.json。
     */
    private fun updateIndexFile(context: Context, groupId: String, merged: List<HomeDeviceListItem>):Set<String>? {
        return try {
            val allGroupDevId = merged.mapNotNull { it.devId }
            // The balcony-solar subset is chosen by HomeProConowDataSource.filterBalconySolar.
            val balconySolar = HomeProConowDataSource.filterBalconySolar(merged)
            val balconySolarDevIdsThisGroup = balconySolar.mapNotNull { it.devId }
            // 原始的总索引文件
            val indexFile = File(File(context.filesDir, "energy_card_device_list"), "index_dev_ids.json")
            // List option meta data
            val byGroupAll = mutableMapOf<String, MutableList<String>>()
            val byGroupBalconySolar = mutableMapOf<String, MutableList<String>>()
            // Get current file info if exist
            if (indexFile.exists()) {
                 // The index is read back and rebuilt so that entries for other groups survive.
                 // Only this group's two lists are replaced below.
                 val existingMeta = JSON.parseObject(indexFile.readText(Charsets.UTF_8))
                existingMeta?.getJSONObject("byGroup")?.let { obj ->
                    for (key in obj.keys) {
                        obj.getJSONArray(key)?.let { arr ->
                            byGroupAll[key] = (0 until arr.size).mapNotNull { arr.getString(it) }.toMutableList()
                        }
                    }
                }
                existingMeta?.getJSONObject("byGroupBalconySolar")?.let { obj ->
                    for (key in obj.keys) {
                        obj.getJSONArray(key)?.let { arr ->
                            byGroupBalconySolar[key] =
                                (0 until arr.size).mapNotNull { arr.getString(it) }.toMutableList()
                        }
                    }
                }
            }
            // Replace or add group devIds
            byGroupAll[groupId] = allGroupDevId.toMutableList()
            byGroupBalconySolar[groupId] = balconySolarDevIdsThisGroup.toMutableList()

            // allDevIds is rebuilt from every group's list rather than patched. For example,
            // byGroup {g1:[a,b], g2:[b,c]} gives allDevIds [a,b,c] after distinct.
            val allDevIds = mutableListOf<String>()
            for (group in byGroupAll.values) {
                for (ids in group) {
                    allDevIds.add(ids)
                }
            }

            val groupsObj = JSONObject()
            byGroupAll.forEach { (k, v) -> groupsObj[k] = JSONArray(v) }
            val groupsBsObj = JSONObject()
            byGroupBalconySolar.forEach { (k, v) -> groupsBsObj[k] = JSONArray(v)}

            val newMeta = JSONObject();
            newMeta["byGroup"] = groupsObj;
            newMeta["byGroupBalconySolar"] = groupsBsObj;
            newMeta["allDevIds"] = JSONArray(allDevIds.distinct())

            // The index is written in place without a temp file.
            indexFile.writeText(newMeta.toJSONString(), Charsets.UTF_8)

            L.d(
                TAG,
                "updateIndexFile ok groupId=$groupId allDev=${allGroupDevId.size}" +
                    " balconySolar=${balconySolarDevIdsThisGroup.size} indexDistinct=${allDevIds.distinct().size}"
            )
            // The return value is the distinct id set across all groups, or null when anything
            // above throws. saveToDisk does not use it.
            return allDevIds.distinct().toSet();
        } catch (e: Throwable) {
            L.e(TAG, "updateIndexFile error", e)
            null
        }
    }
    private fun serializeDeviceList(merged: List<HomeDeviceListItem>): String {
        val root = JSONObject()
        root[KEY_DEV_ITEMS_SCHEMA_VER] = 2
        // Converting to a string and parsing it back stores items as a JSONArray inside the root
        // object, so the file holds plain JSON values.
        root[KEY_DEV_ITEMS] = JSON.parseArray(JSON.toJSONString(merged))
        return root.toJSONString()
    }
}
