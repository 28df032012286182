/*
 * Queries a product's panel agent info by pid, parsing the response as a PanelAgentInfoBean.
 */
package com.calverex.smart.ai.aiassistant.business

import com.calverex.smart.ai.aiassistant.bean.PanelAgentInfoBean
import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business

class PanelAgentBusiness : Business() {
    fun queryPanelAgentInfo(pid: String, listener: ResultListener<PanelAgentInfoBean>) {
        val apiParams = ApiParams("m.life.ai.panel.agent.info", "1.0")
        apiParams.putPostData("pid", pid)
        asyncRequest(apiParams, PanelAgentInfoBean::class.java, listener)
    }
}
