package com.calverex.smart.ai.aiassistant.business

import com.calverex.smart.ai.aiassistant.ui.data.AiQuotaDetail
import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business

class AIBusiness : Business() {
    fun requestQuotaDetail(callback: ResultListener<AiQuotaDetail>) {
        val apiParams = ApiParams("m.life.ai.points.quota.detail", "1.0")
        asyncRequest(apiParams, AiQuotaDetail::class.java, callback)
    }
}
