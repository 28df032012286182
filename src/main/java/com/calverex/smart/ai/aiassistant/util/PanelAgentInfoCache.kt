/*
 * Resolves, for each product id, which AI agents a device panel shows, drawing on an in-memory
 * map, a JSON copy in user-scoped preferences and a network query. queryInfo picks a strategy from
 * options.fetchType. Every path ends in loadInfo for cached data or requestAgentInfo for remote
 * data, and both hand a raw PanelAgentInfoBean to buildInfo. A successful remote result is written
 * to memory and preferences before it is built, so later lookups see it. Because raw beans are
 * cached rather than built results, the standalone type is recomputed from the current show style
 * on every read.
 */
package com.calverex.smart.ai.aiassistant.util

import com.alibaba.fastjson.JSON
import com.calverex.smart.ai.aiassistant.bean.PanelAgentDetailBean
import com.calverex.smart.ai.aiassistant.bean.PanelAgentInfoBean
import com.calverex.smart.ai.aiassistant.business.PanelAgentBusiness
import com.calverex.smart.ai.assistant.api.AIAssistantEnableService
import com.calverex.smart.ai.assistant.data.AIBarShowStyle
import com.calverex.smart.ai.assistant.data.PanelAgentDetail
import com.calverex.smart.ai.assistant.data.PanelAgentInfo
import com.calverex.smart.ai.assistant.data.PanelAgentInfoOptions
import com.calverex.smart.ai.assistant.data.PullDownAgents
import com.calverex.smart.ai.assistant.data.StandaloneAgent
import com.calverex.smart.android.sec.storage.ThingSecurityUserSharePreferenceUtil
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import java.util.concurrent.ConcurrentHashMap

class PanelAgentInfoCache(private val aiService: AIAssistantEnableService) {

    companion object

    /**
     * The float project counts only when floatEnabled is 1, and a non-empty project list becomes a
     * pull-down group. The result is null when neither exists, for example floatEnabled 0 with an
     * empty list.
     */
    private fun buildInfo(data: PanelAgentInfoBean): PanelAgentInfo? {
        val fullAgent = data.floatProject.takeIf { data.floatEnabled == 1 }
        val pullDownAgents = data.projectList?.takeIf { it.isNotEmpty() }?.let { list ->
            PullDownAgents(
                title = data.dropDownText,
                agents = list.map { it.toDetail() }
            )
        }

        return when {
            fullAgent != null -> {
                val standaloneAgent = when {
                    // A link without "://aiAssistant", including a null link, gives type 1. An
                    // assistant link gives type 3 when the show style is APPEND and blackPid is
                    // not 1, and type 2 otherwise.
                    fullAgent.link?.contains("://aiAssistant") != true -> {
                        StandaloneAgent(1, fullAgent.toDetail())
                    }

                    else -> {
                        val isBlackList = data.blackPid == 1
                        val isShowFloat = aiService.getShowStyle() == AIBarShowStyle.APPEND && !isBlackList
                        val type = if (isShowFloat) {
                            3
                        } else {
                            2
                        }
                        StandaloneAgent(type, fullAgent.toDetail())
                    }
                }
                PanelAgentInfo(
                    standaloneAgent = standaloneAgent,
                    pullDownAgents = pullDownAgents
                )
            }

            // No usable float project, so only the pull-down group is returned.
            pullDownAgents != null -> PanelAgentInfo(pullDownAgents = pullDownAgents)
            else -> null
        }
    }

    /**
     * A blank pid answers null at once. fetchType 3 always goes to the network and 1 reads only
     * the cache, while 2 or any other value reads the cache and falls back to the network. Cache
     * paths call back synchronously, and network paths call back from the listener.
     */
    fun queryInfo(
        pid: String,
        options: PanelAgentInfoOptions,
        callback: (PanelAgentInfo?) -> Unit
    ) {
        if (pid.isBlank()) {
            callback(null)
            return
        }
        when (options.fetchType) {
            3 -> requestAgentInfo(pid, callback)
            1 -> queryCacheOnly(pid, options, callback)
            2 -> queryFromCacheOrRemote(pid, options, callback)
            else -> queryFromCacheOrRemote(pid, options, callback)
        }
    }

    /**
     * A cache hit answers immediately. With backgroundRefresh it also refreshes without a
     * callback, so the caller sees the old data now and the new data on the next query. A miss
     * waits for the network.
     */
    private fun queryFromCacheOrRemote(
        pid: String,
        options: PanelAgentInfoOptions,
        callback: (PanelAgentInfo?) -> Unit
    ) {
        val cachedInfo = loadInfo(pid)
        if (cachedInfo != null) {
            callback(cachedInfo)
            if (options.backgroundRefresh) {
                requestAgentInfo(pid)
            }
        } else {
            requestAgentInfo(pid, callback)
        }
    }

    /**
     * The cached result is passed on even when it is null, and the optional refresh only updates
     * the caches.
     */
    private fun queryCacheOnly(
        pid: String,
        options: PanelAgentInfoOptions,
        callback: (PanelAgentInfo?) -> Unit
    ) {
        callback(loadInfo(pid))
        if (options.backgroundRefresh) {
            requestAgentInfo(pid)
        }
    }

    fun getCachedInfo(pid: String): PanelAgentInfo? {
        if (pid.isBlank()) return null
        return loadInfo(pid)
    }

    /**
     * Keyed by the raw pid, whereas preferences use the prefixed key from cacheKey. The concurrent
     * map allows reads and writes from different threads without extra locking.
     */
    private val beanCache = ConcurrentHashMap<String, PanelAgentInfoBean>()
    private val panelAgentBusiness by lazy { PanelAgentBusiness() }

    private fun cacheKey(pid: String) = "panel_agent_$pid"

    private fun loadFromPrefs(pid: String): PanelAgentInfoBean? {
        val json = ThingSecurityUserSharePreferenceUtil.getString(cacheKey(pid))
        return if (json == null) {
            null
        } else {
            // Stored JSON that cannot be parsed is treated as no cache at all.
            try {
                JSON.parseObject(json, PanelAgentInfoBean::class.java)
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * Serialisation or storage errors are swallowed, so only the memory copy set in cacheAndBuild
     * stays updated.
     */
    private fun saveToPrefs(pid: String, data: PanelAgentInfoBean) {
        try {
            val json = JSON.toJSONString(data)
            ThingSecurityUserSharePreferenceUtil.set(cacheKey(pid), json)
        } catch (e: Exception) {
        }
    }

    private fun cacheAndBuild(pid: String, data: PanelAgentInfoBean): PanelAgentInfo? {
        beanCache[pid] = data
        saveToPrefs(pid, data)
        return buildInfo(data)
    }

    private fun loadInfo(pid: String): PanelAgentInfo? {
        // Memory is checked first, and a preferences hit is copied into memory so later reads skip
        // parsing.
        val data = beanCache[pid] ?: loadFromPrefs(pid)?.also { beanCache[pid] = it }
        return data?.let { buildInfo(it) }
    }

    /**
     * With a null callback this only refreshes the caches. A null bean on success, or any failure,
     * reports null and leaves the existing caches untouched.
     */
    private fun requestAgentInfo(pid: String, callback: ((PanelAgentInfo?) -> Unit)? = null) {
        panelAgentBusiness.queryPanelAgentInfo(
            pid,
            object : Business.ResultListener<PanelAgentInfoBean> {
                override fun onSuccess(
                    result: BusinessResponse?,
                    bean: PanelAgentInfoBean?,
                    apiName: String?
                ) {
                    val info = bean?.let { cacheAndBuild(pid, it) }
                    callback?.invoke(info)
                }

                override fun onFailure(
                    result: BusinessResponse?,
                    bean: PanelAgentInfoBean?,
                    errMsg: String?
                ) {
                    callback?.invoke(null)
                }
            }
        )
    }

    /**
     * Copies the fields shared by the bean and the display detail one to one.
     */
    private fun PanelAgentDetailBean.toDetail() = PanelAgentDetail(
        miniProgramId = miniProgramId,
        aiPtChannel = aiPtChannel,
        icon = icon,
        name = name,
        link = link,
        agentKey = agentKey
    )
}
