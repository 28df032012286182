package com.calverex.smart.home.adv.api.service

import com.alibaba.fastjson.JSONObject
import com.calverex.smart.android.network.Business
import com.calverex.smart.api.service.MicroService
import com.calverex.smart.home.adv.api.bean.CardAddInfo

/**
 * Adds cards to a home's card list on the cloud, for modules outside the home page.
 */
abstract class AbsHomeCardService : MicroService() {

    abstract fun addHomeCard(homeId: String, cards: List<CardAddInfo>, listener: Business.ResultListener<JSONObject?>)
}
