/*
 * Resolves an agent guide for the assistant from a Bundle of identifiers and delivers it, or null,
 * through AgentGuideCallback. getAgentGuide first tries the repo cache by agentKey, then falls
 * back to a network fetch that shows a loading dialog when a context is given. Either path ends in
 * buildAgentGuideBean, which wraps the BubbleModel. That step also runs applyBundleConfig, which
 * writes the "ability" and "ui_config" JSON overrides from the same bundle onto the model itself.
 */
package com.calverex.smart.ai.aiassistant.v2.model

import android.content.Context
import android.os.Bundle
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.ai.aiassistant.bean.AgentGuideBean
import com.calverex.smart.ai.aiassistant.bean.InputAbility
import com.calverex.smart.ai.aiassistant.bean.SkillDisableEnum
import com.calverex.smart.ai.aiassistant.bean.UIConfigBean
import com.calverex.smart.ai.aiassistant.repo.AIAgentRepo
import com.calverex.smart.ai.aiassistant.ui.data.bubble.BubbleModel
import com.calverex.smart.ai.aiassistant.ui.data.bubble.QueryModel
import com.calverex.smart.base.R
import com.calverex.smart.homepage.toPageContext
import com.calverex.smart.uispecs.component.ProgressUtils

object AssistantModel {

    /**
     *
     * 获取 AgentGuide 配置体 (异步返回)
     *
     * @param context 上下文，用于显示Loading框。若为null则不显示
     * @param bundle 请求参数、缓存配置参数包
     */
    fun getAgentGuide(context: Context?, bundle: Bundle?, callback: AgentGuideCallback) {
        // All four keys default to an empty string when the bundle or the key is missing, so a
        // null bundle always ends at the early return below.
        val pid = bundle?.getString("pid").orEmpty()
        val agentSource = bundle?.getString("agent_source").orEmpty()
        val miniappId = bundle?.getString("miniapp_id").orEmpty()
        val agentKey = bundle?.getString("agentKey").orEmpty()

        // With no identifier at all, the callback fires synchronously with null and no loading
        // dialog is shown.
        if (agentKey.isEmpty() && pid.isEmpty() && agentSource.isEmpty() && miniappId.isEmpty()) {
            callback.onGuideLoaded(null)
            return
        }

        // 1. 优先从缓存获取
        if (agentKey.isNotEmpty()) {
            // Only agentKey is used as a cache key, so requests identified only by pid,
            // agent_source or miniapp_id always go to the network.
            val cachedModel = AIAgentRepo.getInstance().findCachedAgent(agentKey)
            if (cachedModel != null) {
                // A cache hit calls back directly on the calling thread, without a loading dialog.
                callback.onGuideLoaded(buildAgentGuideBean(cachedModel, bundle))
                return
            }
        }

        // 2. 缓存未命中，发起网络请求
        val pageCxt = context?.toPageContext()
        // The dialog is shown only for a non-null context; the same page context supplies the
        // loading text.
        pageCxt?.let { ProgressUtils.showLoading(it, pageCxt.getString(R.string.loading)) }
        
        // agentKey may be empty here and is passed as is, alongside the other three identifiers.
        AIAgentRepo.getInstance().fetchAgentGuideByKey(agentKey, agentSource, pid, miniappId, object : AIAgentRepo.OnAgentGuideListener {
            override fun onSuccess(data: ArrayList<BubbleModel>?) {
                // hideLoading runs on both the success and failure paths before the callback,
                // including when no dialog was shown because the context was null.
                ProgressUtils.hideLoading()
                // Only the first element is used; a null or empty list yields a null guide.
                val model = data?.firstOrNull()
                if (model != null) {
                    callback.onGuideLoaded(buildAgentGuideBean(model, bundle))
                } else {
                    callback.onGuideLoaded(null)
                }
            }

            // The error message is dropped, so callers cannot tell a failure from an empty result.
            override fun onFailure(errorMsg: String?) {
                ProgressUtils.hideLoading()
                // 网络失败也不强解析外部config，视为无该应用配置
                callback.onGuideLoaded(null)
            }
        })
    }

    /**
     * 核心转换：构建 AgentGuideBean
     */
    private fun buildAgentGuideBean(agentCommandBean: BubbleModel, bundle: Bundle?): AgentGuideBean {
        val agentGuideBean = AgentGuideBean()
        agentGuideBean.agentKey = agentCommandBean.agentKey
        // business is taken straight from the bundle and is not part of the fetched model.
        agentGuideBean.business = bundle?.getString("business")

        // 将完整数据传递下去
        agentGuideBean.agentCommandBean = agentCommandBean

        // 处理能力与UI配置配置
        applyBundleConfig(agentCommandBean, bundle)

        // The returned bean references the same BubbleModel that applyBundleConfig just modified,
        // so the overrides are visible through agentCommandBean.
        return agentGuideBean
    }

    /**
     * 处理外部配置能力和 UI 设置的覆盖
     */
    private fun applyBundleConfig(agentCommandBean: BubbleModel, bundle: Bundle?) {
        // Without a bundle, the model keeps its fetched or cached values.
        if (bundle == null) return

        // 处理能力配置
        val abilityJson = bundle.getString("ability")
        if (!abilityJson.isNullOrEmpty()) {
            val inputAbilityFromBundle = JSON.parseObject(abilityJson, InputAbility::class.java)
            val dynamicAbilities = HashMap<String, JSONObject>()
            // Only an explicit false disables a skill; an absent (null) flag leaves it alone. For
            // example, {"supportImage":false,"supportVoice":true} yields a map holding only the
            // UPLOAD_IMAGE key mapped to {"disable":true}.
            if (inputAbilityFromBundle.supportImage == false) {
                val json = JSONObject()
                json["disable"] = true
                dynamicAbilities[SkillDisableEnum.UPLOAD_IMAGE.value] = json
            }
            if (inputAbilityFromBundle.supportOnlineSearch == false) {
                val json = JSONObject()
                json["disable"] = true
                dynamicAbilities[SkillDisableEnum.INTERNET_SEARCH.value] = json
            }
            if (inputAbilityFromBundle.supportVoice == false) {
                val json = JSONObject()
                json["disable"] = true
                dynamicAbilities[SkillDisableEnum.VOICE_INPUT.value] = json
            }
            if (inputAbilityFromBundle.supportCall == false) {
                val json = JSONObject()
                json["disable"] = true
                dynamicAbilities[SkillDisableEnum.PHONE_CALL.value] = json
            }
            // 从 bundle 覆盖 Ability
            if (dynamicAbilities.isNotEmpty()) {
                // The whole abilities map is replaced, not merged, so previously configured
                // abilities are lost. If no flag is false, the existing abilities are kept.
                agentCommandBean.abilities = dynamicAbilities
            }
        }

        // 处理uiConfig
        val uiConfigFromJson = bundle.getString("ui_config")
        // ui_config is applied independently of ability; either may be present alone.
        if (!uiConfigFromJson.isNullOrEmpty()) {
            val uiConfigBean = JSON.parseObject(uiConfigFromJson, UIConfigBean::class.java)
            // 欢迎文案
            uiConfigBean.prologue?.let {
                // Each UI field overwrites the model only when non-null, so a partial ui_config
                // leaves the other fields untouched.
                agentCommandBean.desc = it
            }
            // 输入框提示语
            uiConfigBean.defaultInput?.let {
                agentCommandBean.defaultInput = it
            }
            // 快捷指令列表
            uiConfigBean.shortcutList?.let { list ->
                val uiConfigList = list.map {
                    // Each shortcut string becomes a QueryModel with only its command set. An
                    // empty list still replaces subRecommendation with an empty list.
                    val queryModel = QueryModel()
                    queryModel.command = it
                    queryModel
                }
                agentCommandBean.subRecommendation = ArrayList(uiConfigList)
            }
        }
    }

    /**
     * Declared as a fun interface so Kotlin callers can pass a lambda.
     */
    fun interface AgentGuideCallback {
        fun onGuideLoaded(agentGuideBean: AgentGuideBean?)
    }
}
