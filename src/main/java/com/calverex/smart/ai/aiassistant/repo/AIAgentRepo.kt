/*
 * Fetches agent guide bubble lists through AgentBusiness and keeps the full list as JSON in user
 * preferences under "ai_agent_list_bubble_key". A full fetch may first wait for the family service
 * to report a home id. Only full-list successes are written to the cache, while keyed fetches go
 * straight to the listener. Every read reparses the stored JSON on each call, and first clears the
 * "ai_agent_list_key" entry.
 */
package com.calverex.smart.ai.aiassistant.repo

import com.alibaba.fastjson.JSON
import com.calverex.smart.ai.aiassistant.bean.AgentCommandBean
import com.calverex.smart.ai.aiassistant.business.AgentBusiness
import com.calverex.smart.ai.aiassistant.ui.data.bubble.BubbleModel
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.android.sec.storage.ThingSecurityUserSharePreferenceUtil
import com.calverex.smart.api.MicroContext
import com.calverex.smart.commonbiz.api.family.AbsFamilyService

/**
 * Agent相关数据仓库，管理Agent列表的获取和缓存。
 */
class AIAgentRepo {
    private val agentBusiness by lazy { AgentBusiness() }

    /**
     * 统一Agent数据回调接口。
     */
    interface OnAgentGuideListener {
        fun onSuccess(data: ArrayList<BubbleModel>?)
        fun onFailure(errorMsg: String?)
    }

    /**
     * 获取推荐列表。
     * 优先通过 AbsFamilyService 获取当前家庭 ID，若已有则直接请求，否则注册回调待获取后再请求。
     */
    fun fetchAgentGuideForCurrentFamily(listener: OnAgentGuideListener?) {
        // Looked up by class name from MicroContext; when no such service is registered, the list
        // is fetched at once without waiting for a home id.
        val familyService = MicroContext.findServiceByName(AbsFamilyService::class.java.name) as AbsFamilyService?
        if (familyService == null) {
            doFetchAgentGuideAll(listener)
        } else if (0L == familyService.getCurrentHomeId()) {
            // 注册回调，等待获取到家庭 ID 后再请求
            familyService.registerCurrentFamilyGetter { currentFamilyId, _ ->
                L.i(
                    "AIAgentRepo",
                    "currentFamilyId = $currentFamilyId got, then request AgentGuideAll"
                )
                // Runs inside the getter callback, so a home id of 0 delays the request until the
                // family service invokes this callback.
                doFetchAgentGuideAll(listener)
            }
        } else {
            doFetchAgentGuideAll(listener)
        }
    }


    /**
     * 获取所有Agent列表
     */
    fun doFetchAgentGuideAll(listener: OnAgentGuideListener?) {
        // All four filters are null, which is what makes this the full-list request rather than a
        // keyed one.
        agentBusiness.fetchAgentGuide(null, null, null, null, object : Business.ResultListener<ArrayList<BubbleModel>> {
            override fun onFailure(bizResponse: BusinessResponse?, bizResult: ArrayList<BubbleModel>?, apiName: String?) {
                // A null response or null errorMsg reaches the listener as an empty string.
                listener?.onFailure(bizResponse?.errorMsg ?: "")
            }

            override fun onSuccess(bizResponse: BusinessResponse?, bizResult: ArrayList<BubbleModel>?, apiName: String?) {
                // The cache is written before the listener runs, so a listener reading
                // getCachedAgentList sees the new list; null or empty results leave the old cache
                // in place.
                cacheAgentList(bizResult)
                listener?.onSuccess(bizResult)
            }
        })
    }

    /**
     * 按key精准拉取单个智能体引导配置。
     */
    fun fetchAgentGuideByKey(
        agentKey: String?,
        source: String?,
        pid: String?,
        miniAppId: String?,
        listener: OnAgentGuideListener?,
    ) {
        agentBusiness.fetchAgentGuide(agentKey, source, pid, miniAppId, object : Business.ResultListener<ArrayList<BubbleModel>> {
            override fun onFailure(
                bizResponse: BusinessResponse?,
                bizResult: ArrayList<BubbleModel>?,
                apiName: String?,
            ) {
                listener?.onFailure(bizResponse?.errorMsg ?: "")
            }

            override fun onSuccess(
                bizResponse: BusinessResponse?,
                bizResult: ArrayList<BubbleModel>?,
                apiName: String?,
            ) {
                // Keyed results are not cached, so they never replace the full list that
                // getCachedAgentList reads.
                listener?.onSuccess(bizResult)
            }
        })
    }


    /**
     * 读取本地缓存的 Agent 列表，解析失败时清空缓存。
     */
    fun getCachedAgentList(): List<BubbleModel>? {
        // Called on every read, so the "ai_agent_list_key" entry is cleared by any cached lookup.
        dropLegacyAgentCache()
        val goToExtraString = ThingSecurityUserSharePreferenceUtil.getString("ai_agent_list_bubble_key", "")
        if (goToExtraString.isNullOrEmpty()) {
            return null
        }
        val agentListResult = runCatching {
            JSON.parseArray(goToExtraString, BubbleModel::class.java)
        }
        val agentListError = agentListResult.exceptionOrNull()
        if (agentListError != null) {
            L.e("AIAgentRepo", "parse agent list failed, clear cache: ${agentListError.message}")
            // The unparsable JSON is overwritten so the next read returns early instead of failing
            // again; this call still returns null through getOrNull.
            ThingSecurityUserSharePreferenceUtil.set("ai_agent_list_bubble_key", "")
        }
        return agentListResult.getOrNull()
    }

    /**
     * The cached agents as the agent list's command beans.
     */
    fun getAgentCommands(): List<AgentCommandBean>? = getCachedAgentList()?.map { model ->
        AgentCommandBean(
            id = model.bubbleId,
            name = model.agentName,
            desc = model.desc,
            agentKey = model.agentKey ?: model.bubbleAgentKey,
            applicationType = model.applicationType,
            applicationKey = model.applicationKey,
            defaultInput = model.defaultInput,
            abilities = model.abilities,
        )
    }

    /**
     * Matches either agentKey or bubbleAgentKey, in line with the fallback in getAgentCommands;
     * the first match in list order wins, and a null or empty key returns null without reading
     * storage.
     */
    fun findCachedAgent(agentKey: String?): BubbleModel? {
        if (agentKey.isNullOrEmpty()) {
            return null
        }
        return getCachedAgentList()?.find { model ->
            model.agentKey == agentKey || model.bubbleAgentKey == agentKey
        }
    }

    fun dropLegacyAgentCache() {
        val legacy = ThingSecurityUserSharePreferenceUtil.getString("ai_agent_list_key", "")
        if (!legacy.isNullOrEmpty()) {
            L.i("AIAgentRepo", "drop legacy agent cache: ai_agent_list_key")
            ThingSecurityUserSharePreferenceUtil.set("ai_agent_list_key", "")
        }
    }

    /**
     * 缓存 Agent 列表到本地。
     */
    fun cacheAgentList(agentList: List<BubbleModel>?) {
        if (!agentList.isNullOrEmpty()) {
            ThingSecurityUserSharePreferenceUtil.set("ai_agent_list_bubble_key", JSON.toJSONString(agentList))
        }
    }

    companion object {
        @Volatile
        private var instance: AIAgentRepo? = null

        /**
         * Double-checked locking: the volatile field lets the fast path skip the lock, and the
         * second check inside synchronized stops two threads from each creating an instance.
         */
        fun getInstance(): AIAgentRepo = instance ?: synchronized(this) {
            instance ?: AIAgentRepo().also { instance = it }
        }
    }
}
