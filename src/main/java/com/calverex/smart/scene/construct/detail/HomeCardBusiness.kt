package com.calverex.smart.scene.construct.detail

import com.alibaba.fastjson.JSONObject
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.ThingApiParams

/** Whether a scene is shown as a card on the home page, from the cloud. */
class HomeCardBusiness : Business() {

    fun queryHomeCard(relationId: String, bizId: String, bizType: Int, listener: Business.ResultListener<JSONObject>) {
        val params = ThingApiParams("thing.m.home.card.get", "1.0")
        params.putPostData("relationId", relationId)
        params.putPostData("bizId", bizId)
        params.putPostData("bizType", bizType)
        asyncRequest(params, listener)
    }
}
