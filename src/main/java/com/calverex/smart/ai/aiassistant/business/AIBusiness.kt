package com.calverex.smart.ai.aiassistant.business

import com.calverex.smart.ai.aiassistant.ui.data.AbFlowStoreyItem
import com.calverex.smart.ai.aiassistant.ui.data.AiHomeDevice
import com.calverex.smart.ai.aiassistant.ui.data.AiQuotaDetail
import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business
import java.util.ArrayList

class AIBusiness : Business() {
    fun requestQuotaDetail(callback: ResultListener<AiQuotaDetail>) {
        val apiParams = ApiParams("m.life.ai.points.quota.detail", "1.0")
        asyncRequest(apiParams, AiQuotaDetail::class.java, callback)
    }

    fun requestAbFlowStorey(listener: ResultListener<ArrayList<AbFlowStoreyItem>>) {
        val apiParams = ApiParams("m.life.ai.ab.flow.storey", "1.0")
        asyncArrayList(apiParams, AbFlowStoreyItem::class.java, listener)
    }

    fun requestAiHomeDevices(listener: ResultListener<ArrayList<AiHomeDevice>>) {
        val apiParams = ApiParams("m.life.ai.home.device.list", "1.0")
        asyncArrayList(apiParams, AiHomeDevice::class.java, listener)
    }
}
