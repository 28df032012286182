/*
 * Keeps up to 1500 transfer results in memory, keyed by file id. Each result is stored with a hash
 * that must match on lookup, so a stale result reads as a miss.
 */
package com.calverex.smart.earphone.enhance.dbmanger

import com.calverex.smart.earphone.enhance.api.bean.RecordTransferResultBean

object RecordFileConvertCache {
    data class CachedItem(val bean: RecordTransferResultBean, val hash: Int)


    /**
     * The true flag puts the map in access order, so reads move entries to the end and eviction
     * drops the least recently used one.
     */
    private val memoryCache =
         object : LinkedHashMap<Long, CachedItem>(
            16, 0.75f, true
        ) {
            override fun removeEldestEntry(eldest: MutableMap.MutableEntry<Long, CachedItem>?): Boolean {
                return size > 1500
            }
        }


    fun getCachedResult(
        fileId: Long,
        currentHash: Int
    ): RecordTransferResultBean? {
        val item = memoryCache[fileId]
        return if (item != null && item.hash == currentHash) {
            item.bean
        } else {
            null
        }
    }

    fun put(fileId: Long, bean: RecordTransferResultBean, hash: Int) {
        memoryCache[fileId] = CachedItem(bean, hash)
    }

    fun remove(fileId: Long) {
        memoryCache.remove(fileId)
        "Removed cache for fileId: $fileId"
    }
}
