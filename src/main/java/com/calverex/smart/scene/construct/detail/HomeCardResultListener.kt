/*
 * Receives the home-card query reply and copies two things into the view model: the card's enabled
 * flag and its id. A failure is only logged and leaves the model unchanged.
 */
package com.calverex.smart.scene.construct.detail

import com.alibaba.fastjson.JSONObject
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse

class HomeCardResultListener(private val model: NormalSceneDetailViewModel) : Business.ResultListener<JSONObject> {
    override fun onFailure(bizResponse: BusinessResponse?, bizResult: JSONObject?, apiName: String?) {
        L.i("EditScene", "queryHomeCardFailure: ${bizResponse?.errorMsg}")
    }

    override fun onSuccess(bizResponse: BusinessResponse?, bizResult: JSONObject?, apiName: String?) {
        if (bizResult == null) {
            return
        }
        L.i("EditScene", "queryHomeCardSuccess")
        // fastjson's getIntValue gives 0 for a missing key, so a missing cardState reads as
        // disabled; only 1 counts as enabled.
        val state = bizResult.getIntValue("cardState")
        model.homeCardEnabled.value = (state == 1)
        model.saveHomeCardId(bizResult.getLongValue("cardId"))
    }
}
