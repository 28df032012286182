/*
 * Keeps the latest server recommendation data as a list of candidate pits and, on each
 * resetShowingPitList call, decides which pits fill the template slots. Setting
 * currentFindMoreData rebuilds allPitList and passes the display time limit to the shared
 * selector. A reset first restores each pit's last pit id, start time and utmRtid from a cache
 * kept in preferences. It then runs the selector, fills in missing values and writes a fresh
 * snapshot of every pit back. The PitInfo objects are changed in place by this class and by the
 * selector, so their state carries over until new server data replaces them.
 */
package com.calverex.smart.home.adv

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.calverex.smart.android.base.utils.PreferencesUtil
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.basic.wrapper.utils.RandomStringGenerator
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.home.adv.FindMorePitSelecter.PitInfo
import com.calverex.smart.home.adv.api.bean.HomeRecoSoltsCardInfo
import com.calverex.smart.home.adv.api.ui.HomeCardData
import com.calverex.smart.personalcenter.api.PersonalService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FindMoreDataSource {
    /**
     * Loaded on first use and replaced in memory on each update.
     */
    private var _pitDisplayCache: List<PitDisplayRecord>? = null

    var currentFindMoreData: HomeRecoSoltsCardInfo? = null
        set(value) {
            field = value
            // A new value builds new PitInfo objects, dropping per-pit state held by the old ones;
            // null gives an empty list.
            allPitList = buildAllPitList(value)
            if (value != null) {
                // The limit never drops below 60 seconds: a server value of 30, or none at all,
                // becomes 60, while 120 stays 120.
                pitSelecter.displayMaxTime = getDisplayMaxTime(value).coerceAtLeast(60L)
            }
        }

    var openFindMore = false

    var allPitList: List<PitInfo> = emptyList()
        private set

    var showingPitList: List<PitInfo> = emptyList()
        private set

    private val pitSelecter = FindMorePitSelecter()

    private fun buildAllPitList(info: HomeRecoSoltsCardInfo?): List<PitInfo> {
        info ?: return emptyList()
        val pitList = mutableListOf<PitInfo>()
        info.serviceData?.forEach {
            pitList.add(PitInfo.fromServiceCard(it!!))
        }
        info.commodityData?.forEach {
            pitList.add(PitInfo.fromCommodityCard(it!!))
        }
        return pitList
    }

    private fun getDisplayMaxTime(info: HomeRecoSoltsCardInfo): Long = info.displayMaxTime ?: 60L

    private fun generateUtmRtid(): String {
        return RandomStringGenerator.generateRandomRtId()
    }

    private fun getPitDisplayCache(): List<PitDisplayRecord> {
        // A failed load stores an empty list, so the preference is read at most once per instance.
        if (_pitDisplayCache == null) {
            _pitDisplayCache = loadPitDisplayCache()
        }
        return _pitDisplayCache ?: emptyList()
    }

    private fun loadPitDisplayCache(): List<PitDisplayRecord> {
        return try {
            val json = PreferencesUtil.getString(PREF_KEY_PIT_CACHE)
            if (json == null) emptyList()
            else JSON.parseObject(json, object : TypeReference<List<PitDisplayRecord>>() {}) ?: emptyList()
        } catch (e: Exception) {
            L.e(TAG, "Failed to load pit display cache: ${e.message}")
            emptyList()
        }
    }

    /**
     * Every pit is recorded, not just the shown ones; a pit left unbound by the last select has no
     * template, so its record stores a null pitId.
     */
    private fun updatePitDisplayCache(scope: CoroutineScope) {
        val records = allPitList.map {
            val record = PitDisplayRecord(
                findMoreCardId = it.findMoreCardId,
                pitId = it.displayingPitId,
                startDisplayTime = it.startDisplayTime,
                utmRtid = it.utmRtid
            )
            if (!it.displayingPitId.isNullOrEmpty()) {
                L.i(TAG, "updatePitDisplayCache: select to display record=$record")
            }
            record
        }
        // The memory copy is replaced right away, so later calls see it before the background
        // write finishes.
        _pitDisplayCache = records
        // Persist the snapshot off the calling thread
        scope.launch {
            withContext(Dispatchers.IO) {
                PreferencesUtil.set(PREF_KEY_PIT_CACHE, JSON.toJSONString(records))
            }
        }
    }

    fun resetShowingPitList(
        currentHomeCards: List<HomeCardData>,
        isPad: Boolean,
        scope: CoroutineScope
    ) {
        val templateConfig = currentFindMoreData?.templateConfig
        if (!openFindMore || templateConfig.isNullOrEmpty()) {
            showingPitList = emptyList()
            return
        }

        val personalService = serviceOf(PersonalService::class)
        val maxSize = personalService?.getMaxSelectCount() ?: 200
        // With a limit of 200 and a buffer of 5, 195 or more home cards counts as near the limit,
        // and the selector then skips service pits.
        val isCardsNearMaxSize = currentHomeCards.size >= maxSize - CARDS_NEAR_LIMIT_BUFFER
        L.i(TAG, "resetShowingPitList: home cards near limit (${currentHomeCards.size}/$maxSize)")

        // A pit whose findMoreCardId matches one of these keys counts as already on screen and is
        // not picked.
        val alreadyHasPitCardKeys = currentHomeCards.mapNotNull { it.key }

        val cache = getPitDisplayCache()
        // Clearing the binding makes displayedPitId fall back to cachedPitId, which the selector's
        // cache pass matches against template pit ids; with no record, a pit keeps the cached
        // values it already had.
        allPitList.forEach { pit ->
            pit.templateConfig = null
            val cachedRecord = cache.find { it.findMoreCardId == pit.findMoreCardId }
            if (cachedRecord != null) {
                pit.cachedPitId = cachedRecord.pitId
                pit.startDisplayTime = cachedRecord.startDisplayTime
                pit.utmRtid = cachedRecord.utmRtid
            } else {
                L.e(TAG, "resetShowingPitList: can't find cached record.")
            }
        }

        val result = pitSelecter.select(templateConfig, allPitList, alreadyHasPitCardKeys, isCardsNearMaxSize)

        val pitList = result.filter { it.pitInfo != null }.mapNotNull {
            val pit = it.pitInfo ?: return@mapNotNull null
            // Pits restored from cache keep their utmRtid and start time; new ones get a fresh id
            // and the current time in seconds.
            if (pit.utmRtid.isNullOrEmpty()) {
                pit.utmRtid = generateUtmRtid()
            }
            if (pit.startDisplayTime <= 0) {
                pit.startDisplayTime = System.currentTimeMillis() / 1000
            }
            pit
        }
        showingPitList = pitList
        L.i(TAG, "resetShowingPitList: result: $pitList")
        updatePitDisplayCache(scope)
    }

    fun updateServerData(info: HomeRecoSoltsCardInfo?) {
        currentFindMoreData = info
    }

    companion object {
        private const val TAG = "FindMoreDataSource"
        private const val PREF_KEY_PIT_CACHE = "find_more_pit_display_cache"
        private const val CARDS_NEAR_LIMIT_BUFFER = 5
        /**
         * Only the stored preference is cleared; an instance that already loaded its cache keeps
         * its in-memory list.
         */
        fun logout() {
            PreferencesUtil.set(PREF_KEY_PIT_CACHE, null as String?)
        }
    }

    /**
     * Stored as a JSON list; startDisplayTime is in seconds, and 0 means the pit has not been
     * shown.
     */
    data class PitDisplayRecord(
        val findMoreCardId: String,
        val pitId: String?,
        val startDisplayTime: Long,
        val utmRtid: String?
    )
}
