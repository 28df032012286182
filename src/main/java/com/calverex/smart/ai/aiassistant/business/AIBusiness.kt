/*
 * Wraps the assistant's cloud APIs as one request per method. Each method builds ApiParams with an
 * API name and version and adds its post data. It then hands them to a Business helper, which
 * reports the parsed result to the listener: asyncRequest parses one object of the given class,
 * asyncArrayList parses a list of it, and asyncRequestBoolean parses a boolean. The class keeps no
 * state, so calls are independent and may be made in any order. The companion reads the default
 * solution code from the pack config.
 */
package com.calverex.smart.ai.aiassistant.business

import com.calverex.smart.ai.aiassistant.bean.ThirdServiceBean
import com.calverex.smart.ai.aiassistant.ui.data.AIRecommendData
import com.calverex.smart.ai.aiassistant.ui.data.AbFlowStoreyItem
import com.calverex.smart.ai.aiassistant.ui.data.AiAgreementInfo
import com.calverex.smart.ai.aiassistant.ui.data.AiHomeData
import com.calverex.smart.ai.aiassistant.ui.data.AiHomeDevice
import com.calverex.smart.ai.aiassistant.ui.data.AiQuotaDetail
import com.calverex.smart.ai.aiassistant.ui.data.AISwitchData
import com.calverex.smart.ai.aiassistant.ui.data.ExtParams
import com.calverex.smart.ai.aiassistant.ui.data.NextActionRecommendResponse
import com.calverex.smart.ai.aiassistant.ui.data.TokenResponse
import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business
import com.calverex.smart.ipc.station.bean.SubDeviceSecretBean
import com.alibaba.fastjson.JSON
import com.calverex.smart.thingpackconfig.PackConfig
import java.util.ArrayList

class AIBusiness : Business() {
    fun requestQuotaDetail(callback: ResultListener<AiQuotaDetail>) {
        // Carries no post data; the whole response is parsed as one AiQuotaDetail.
        val apiParams = ApiParams("m.life.ai.points.quota.detail", "1.0")
        asyncRequest(apiParams, AiQuotaDetail::class.java, callback)
    }

    fun getThirdServiceList(listener: ResultListener<ArrayList<ThirdServiceBean>>) {
        val apiParams = ApiParams("m.life.ai.third.service.list", "1.0")
        // The response is parsed as a list of ThirdServiceBean, whose authGrant tells which
        // services the user granted.
        asyncArrayList(apiParams, ThirdServiceBean::class.java, listener)
    }

    fun getAIRecommendSwitch(listener: ResultListener<AISwitchData>) {
        // No parameters; the answer is parsed as AISwitchData.
        val apiParams = ApiParams("m.life.ai.config", "1.0")
        asyncRequest(apiParams, AISwitchData::class.java, listener)
    }

    fun requestAbFlowStorey(listener: ResultListener<ArrayList<AbFlowStoreyItem>>) {
        // The response is parsed as a list of AbFlowStoreyItem.
        val apiParams = ApiParams("m.life.ai.ab.flow.storey", "1.0")
        asyncArrayList(apiParams, AbFlowStoreyItem::class.java, listener)
    }

    fun requestAiHomeDevices(listener: ResultListener<ArrayList<AiHomeDevice>>) {
        // The response is parsed as a list of AiHomeDevice.
        val apiParams = ApiParams("m.life.ai.home.device.list", "1.0")
        asyncArrayList(apiParams, AiHomeDevice::class.java, listener)
    }

    fun agreeAgreement(agree: Boolean, listener: ResultListener<Boolean>) {
        val apiParams = ApiParams("m.life.ai.agreement.sign", "1.0")
        // The user's choice is sent as agree; the listener gets the server's boolean result.
        apiParams.putPostData("agree", agree)
        asyncRequestBoolean(apiParams, listener)
    }

    fun fetchAIRecommendData(listener: ResultListener<AIRecommendData>, loadRecommendDesc: Boolean) {
        val apiParams = ApiParams("m.life.ai.recommend.data", "1.0")
        // The caller decides whether the response includes the recommendation descriptions.
        apiParams.putPostData("loadRecommendDesc", loadRecommendDesc)
        asyncRequest(apiParams, AIRecommendData::class.java, listener)
    }

    fun updateSceneEnable(enable: Boolean, ruleId: String?, listener: ResultListener<Boolean>) {
        val apiParams = ApiParams("m.life.ai.scene.enable", "1.0")
        // ruleId is sent as given, even when it is null, next to the new enable state.
        apiParams.putPostData("ruleId", ruleId)
        apiParams.putPostData("enable", enable)
        asyncRequestBoolean(apiParams, listener)
    }

    fun fetchHomeData(listener: ResultListener<AiHomeData>) {
        val apiParams = ApiParams("m.life.ai.home.data", "1.0")
        // No post data; the response is parsed as AiHomeData.
        asyncRequest(apiParams, AiHomeData::class.java, listener)
    }

    fun fetchAiAgreement(listener: ResultListener<ArrayList<AiAgreementInfo>>) {
        val apiParams = ApiParams("m.life.ai.agreement.list", "1.0")
        // The response is parsed as a list of AiAgreementInfo.
        asyncArrayList(apiParams, AiAgreementInfo::class.java, listener)
    }

    /**
     * A message's feedback: status 1 like, 2 dislike with a reason (1-based, 0 none) and text,
     * 3 clear.
     */
    fun feedback(requestId: String, status: Int, reason: Int, content: String, listener: ResultListener<Boolean>) {
        val apiParams = ApiParams("m.life.ai.chat.feedback", "1.0")
        apiParams.putPostData("requestId", requestId)
        apiParams.putPostData("status", status)
        // reason and content are sent whatever the status, so callers pass 0 and an empty string
        // when there is none.
        apiParams.putPostData("reason", reason)
        apiParams.putPostData("content", content)
        asyncRequestBoolean(apiParams, listener)
    }

    /** The keys that decrypt the given cameras' stored pictures. */
    fun querySubDeviceSecrets(devIds: List<String>, listener: ResultListener<ArrayList<SubDeviceSecretBean>>) {
        val apiParams = ApiParams("thing.m.ipc.storage.secret.get.list", "1.0")
        // The ids are sent as one JSON array string made with fastjson, not as a list value.
        apiParams.putPostData("devIds", JSON.toJSONString(devIds))
        asyncArrayList(apiParams, SubDeviceSecretBean::class.java, listener)
    }

    /** Moves a chat to the agent of the given solution code. */
    fun updateAgent(solutionCode: String, chatId: Long, extParams: Map<String, Any?>, listener: ResultListener<Boolean?>) {
        val apiParams = ApiParams("m.life.ai.chat.agent.update", "1.0")
        apiParams.putPostData("aiSolutionCode", solutionCode)
        apiParams.putPostData("chatId", chatId)
        // The map is put into the post data as it is, null values included.
        apiParams.putPostData("extParams", extParams)
        asyncRequestBoolean(apiParams, listener)
    }

    /** Asks for the agent token a session would get, which the cloud refuses once the points are used up. */
    fun checkAgentToken(solutionCode: String, ownerId: String, extParams: ExtParams, listener: ResultListener<TokenResponse?>) {
        // This API is called at version 2.0; every other call here uses 1.0.
        val apiParams = ApiParams("m.life.ai.agent.token.get", "2.0")
        apiParams.putPostData("aiSolutionCode", solutionCode)
        apiParams.putPostData("ownerId", ownerId)
        // The ExtParams object itself is the post value.
        apiParams.putPostData("extParams", extParams)
        asyncRequest(apiParams, TokenResponse::class.java, listener)
    }

    /** Asks the cloud to work out the follow-up actions of an answer's message. */
    fun triggerNextAction(requestId: String, message: String, listener: ResultListener<Boolean?>) {
        val apiParams = ApiParams("m.life.ai.next.action.trigger", "1.0")
        apiParams.putPostData("requestId", requestId)
        // The answer's message text goes with its requestId; the listener gets only a boolean.
        apiParams.putPostData("message", message)
        asyncRequestBoolean(apiParams, listener)
    }

    /** The follow-up actions worked out for an answer's event, as a skill card. */
    fun fetchNextActionRecommend(eventId: String, listener: ResultListener<NextActionRecommendResponse?>) {
        val apiParams = ApiParams("m.life.ai.next.action.recommend", "1.0")
        // The response is parsed as NextActionRecommendResponse for the given eventId.
        apiParams.putPostData("eventId", eventId)
        asyncRequest(apiParams, NextActionRecommendResponse::class.java, listener)
    }

    /** Starts the task [taskId] of type [taskType] again. */
    fun retryTask(taskId: String, taskType: String, listener: ResultListener<Boolean?>) {
        val apiParams = ApiParams("m.life.ai.task.retry", "1.0")
        apiParams.putPostData("taskId", taskId)
        // Both the id and the type are needed to name the task to retry.
        apiParams.putPostData("taskType", taskType)
        asyncRequestBoolean(apiParams, listener)
    }

    companion object {
        /** The solution code of the app's assistant, from its pack config. */
        fun defaultSolutionCode(): String = PackConfig.getString("ai_solution_code", "")
    }
}
