/*
 * Caches pixel heights per widget and message in two layers: an access-ordered map in memory and a
 * map persisted as one JSON string in preferences. A lookup tries memory first, loads the
 * persisted map once if needed, and copies any persisted hit into memory. Writes and removals
 * update both layers and then rewrite the whole JSON. Persisted entries keep their write time, so
 * the oldest can be dropped once more than 200 are held.
 */
package com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card.miniappwidget

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.calverex.smart.android.base.utils.PreferencesUtil
import com.calverex.smart.android.common.utils.L

/**
 * LinkedHashMap(accessOrder=true, size=50) LRU + MMKV persistence.
 * Size limits: `50` (memory) / `200` (MMKV `evictOldest` to `200`).
 */
object HeightCacheRepository {

    private const val TAG = "HeightCacheRepository"
    private const val MMKV_KEY = "miniwidget_height_cache_v1"
    private const val MEMORY_LIMIT = 50
    private const val MMKV_LIMIT = 200

    /**
     * With accessOrder set to true, each get or put moves the key to the tail, so the head is the
     * least recently used entry.
     */
    private val memory: LinkedHashMap<String, HeightCacheEntry> =
        object : LinkedHashMap<String, HeightCacheEntry>(
            50,
            0.75f,
            true
        ) {
            // Runs after each insert; the 51st distinct key makes this true, and the head entry is
            // dropped.
            override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, HeightCacheEntry>?): Boolean {
                return size > MEMORY_LIMIT
            }
        }

    private val mmkvCache: HashMap<String, HeightCacheEntry> = HashMap()
    /**
     * Set by loadFromMmkv even when parsing fails; only clear resets it.
     */
    private var loaded = false

    @Synchronized
    fun findHeight(key: HeightCacheKey): Int? {
        val cacheKey = key.toString()
        memory[cacheKey]?.let { return it.height }
        if (!loaded) loadFromMmkv()
        val persisted = mmkvCache[cacheKey] ?: return null
        // The copied entry keeps its original timestamp.
        memory[cacheKey] = persisted
        return persisted.height
    }

    @Synchronized
    fun put(key: HeightCacheKey, heightPx: Int) {
        val cacheKey = key.toString()
        val entry = HeightCacheEntry(heightPx, System.currentTimeMillis())
        memory[cacheKey] = entry
        if (!loaded) loadFromMmkv()
        mmkvCache[cacheKey] = entry
        if (mmkvCache.size > MMKV_LIMIT) {
            evictOldest()
        }
        flushMmkv()
    }

    @Synchronized
    fun remove(key: HeightCacheKey) {
        val cacheKey = key.toString()
        memory.remove(cacheKey)
        if (!loaded) loadFromMmkv()
        mmkvCache.remove(cacheKey)
        flushMmkv()
    }

    @Synchronized
    fun clear() {
        memory.clear()
        mmkvCache.clear()
        // Nothing is flushed here, so the stored JSON survives and is read again on the next
        // access.
        loaded = false
    }

    fun loadFromMmkv() {
        try {
            val raw = PreferencesUtil.getString(MMKV_KEY)
            // Blank or "{}" input leaves mmkvCache as it was.
            if (!raw.isNullOrBlank() && raw != "{}") {
                val parsed = JSON.parseObject<HashMap<String, HeightCacheEntry>>(
                    raw,
                    object : TypeReference<HashMap<String, HeightCacheEntry>>() {}
                )
                if (parsed != null) {
                    mmkvCache.clear()
                    mmkvCache.putAll(parsed)
                }
            }
        } catch (t: Throwable) {
            L.e(TAG, "loadFromMmkv parse fail: ${t.message}")
            // After a parse failure the persisted layer is empty, and the next flush overwrites
            // the unreadable string.
            mmkvCache.clear()
        }
        loaded = true
    }

    fun flushMmkv() {
        try {
            PreferencesUtil.set(MMKV_KEY, JSON.toJSONString(mmkvCache))
        } catch (t: Throwable) {
            L.e(TAG, "flushMmkv fail: ${t.message}")
        }
    }

    /** Trims the persisted heights to their limit, loading them first if they are not yet. */
    @Synchronized
    fun evict() {
        if (!loaded) loadFromMmkv()
        if (mmkvCache.size > MMKV_LIMIT) {
            evictOldest()
            flushMmkv()
        }
    }

    /**
     * Callers run this only when the size is over 200: with 203 entries, the 3 oldest are removed.
     */
    fun evictOldest() {
        val toRemove = mmkvCache.entries.sortedBy { it.value.timestampMs }
            .take(mmkvCache.size - MMKV_LIMIT)
        toRemove.forEach { mmkvCache.remove(it.key) }
    }
}
