/*
 * Issues the storey-item request for a list of scene codes and delivers the parsed item list to a
 * result listener.
 */
package com.calverex.smart.thingappai.ui.business

import com.alibaba.fastjson.JSON
import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business
import com.calverex.smart.ai.aiassistant.ui.data.AbFlowStoreyItem

class DevOpRecBusiness : Business() {

    companion object {

        private const val API_NAME_AB_FLOW_STOREY = "m.life.app.ab.flow.storey"

        private const val API_VERSION = "1.0"

    }

    fun fetchStoreyItems( sceneCodes: List<String> = listOf("DeviceOpRec"),  listener: ResultListener<ArrayList<AbFlowStoreyItem>>) {
        val params = ApiParams(API_NAME_AB_FLOW_STOREY, API_VERSION)
        // Scene codes are sent as one JSON array string, so the default list becomes
        // ["DeviceOpRec"].
        params.putPostData("sceneCodes", JSON.toJSONString(sceneCodes))
        asyncArrayList(params, AbFlowStoreyItem::class.java, listener)
    }

}
