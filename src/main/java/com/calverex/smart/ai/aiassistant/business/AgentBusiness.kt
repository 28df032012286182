/*
 * Fetches an agent's guide bubbles as a list of BubbleModel, sending only the identifying fields
 * that are not null.
 */
package com.calverex.smart.ai.aiassistant.business

import com.calverex.smart.ai.aiassistant.ui.data.bubble.BubbleModel
import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business
import java.util.ArrayList

class AgentBusiness : Business() {
    fun fetchAgentGuide(
        agentKey: String?,
        source: String?,
        pid: String?,
        miniAppId: String?,
        listener: ResultListener<ArrayList<BubbleModel>>,
    ) {
        val apiParams = ApiParams("m.life.ai.agent.guide", "1.0")
        // A null argument is left out of the post data rather than sent empty.
        agentKey?.let { apiParams.putPostData("agentKey", it) }
        source?.let { apiParams.putPostData("source", it) }
        pid?.let { apiParams.putPostData("pid", it) }
        miniAppId?.let { apiParams.putPostData("miniAppId", it) }
        asyncArrayList(apiParams, BubbleModel::class.java, listener)
    }
}
