/*
 * Chains card additions through callbacks. addHomeCard starts the private add at index 0 with an
 * empty JSONObject. add turns each CardAddInfo into a HomeCardData that carries only the type,
 * style and content id, and passes it to HomeModel.business.addRecoPitCard. The next request
 * starts only from the previous one's success callback, so requests never overlap and run in list
 * order.
 */
package com.calverex.smart.home.adv.api.service

import com.alibaba.fastjson.JSONObject
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.home.adv.HomeModel
import com.calverex.smart.home.adv.SimpleCallback
import com.calverex.smart.home.adv.api.bean.CardAddInfo
import com.calverex.smart.home.adv.api.ui.HomeCardData
import com.calverex.smart.thingmodule_annotation.ThingService

/**
 * Adds each card to the given home through the home page's card business, one after another;
 * the listener hears the last card's answer, or the first failure.
 */
@ThingService
class HomeCardService : AbsHomeCardService() {

    override fun addHomeCard(homeId: String, cards: List<CardAddInfo>, listener: Business.ResultListener<JSONObject?>) {
        // homeId must parse as a Long, or toLong throws NumberFormatException before any request.
        // An empty list reports success at once with the empty JSONObject.
        add(homeId.toLong(), cards, 0, JSONObject(), listener)
    }

    private fun add(homeId: Long, cards: List<CardAddInfo>, index: Int, last: JSONObject, listener: Business.ResultListener<JSONObject?>) {
        if (index >= cards.size) {
            listener.onSuccess(BusinessResponse().apply { setSuccess(true) }, last, API_NAME)
            return
        }
        val info = cards[index]
        val card = HomeCardData(cardType = info.cardType, cardStyle = info.cardStyle, cardContentId = info.cardContentId)
        HomeModel.business.addRecoPitCard(card, object : SimpleCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) = add(homeId, cards, index + 1, result, listener)

            override fun onFailure(errorCode: String?, errorMsg: String?) {
                listener.onFailure(BusinessResponse().apply {
                    this.errorCode = errorCode
                    this.errorMsg = errorMsg
                }, null, API_NAME)
            }
        }, homeId)
    }

    companion object {
        private const val API_NAME = "addHomeCard"
    }
}
