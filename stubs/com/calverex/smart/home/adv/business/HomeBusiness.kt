// Stands in for the home-page card cloud API: each home's cards live in memory, filled by the app's own save and add calls.
package com.calverex.smart.home.adv.business

import android.os.Handler
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.home.adv.SimpleCallback
import com.calverex.smart.home.adv.api.bean.HomeRecoSoltsCardInfo
import com.calverex.smart.home.adv.api.ui.HomeCardData
import com.calverex.smart.home.sdk.ThingHomeDataManager
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

class HomeBusiness(private val handler: Handler) {

    fun getCardList(callback: SimpleCallback<ArrayList<HomeCardData>>) = withHome(callback) { homeId ->
        callback.onSuccess(copy(homeId))
    }

    /**
     * Nothing recommends slots here, so the request always fails.
     */
    fun getRecoSlotsCard(listener: Business.ResultListener<HomeRecoSoltsCardInfo>) {
        handler.post {
            listener.onFailure(BusinessResponse().apply {
                errorCode = "NO_RECO_SLOTS"
                errorMsg = "no recommendation slots"
            }, null, "getRecoSlotsCard")
        }
    }

    /**
     * Replaces the home's cards with these, in this order; new cards (card id 0) get an id.
     */
    fun saveCards(cards: List<HomeCardData>, callback: SimpleCallback<ArrayList<HomeCardData>>) = withHome(callback) { homeId ->
        val saved = ArrayList(cards.mapIndexed { i, card ->
            card.copy(cardId = if (card.cardId > 0L) card.cardId else nextId.incrementAndGet(), sortNum = cards.size - i, padSortNum = cards.size - i)
        })
        store[homeId] = saved
        callback.onSuccess(copy(homeId))
    }

    fun removeCard(cardId: Long, callback: SimpleCallback<Boolean>) = withHome(callback) { homeId ->
        val removed = store[homeId]?.removeAll { it.cardId == cardId } == true
        if (removed) callback.onSuccess(true) else callback.onFailure(CARD_NOT_FOUND, "no card $cardId")
    }

    fun editSingleCard(cardId: Long, style: Int, callback: SimpleCallback<Boolean>) = withHome(callback) { homeId ->
        val card = store[homeId]?.firstOrNull { it.cardId == cardId }
        if (card == null) {
            callback.onFailure(CARD_NOT_FOUND, "no card $cardId")
        } else {
            card.cardStyle = style
            callback.onSuccess(true)
        }
    }

    /**
     * Adds a recommended card to the end of the home's cards (forHome's, else the current home's)
     * unless one with its key is there.
     */
    fun addRecoPitCard(cardData: HomeCardData, callback: SimpleCallback<JSONObject>, forHome: Long? = null) = withHome(callback, forHome) { homeId ->
        val cards = store.getOrPut(homeId) { ArrayList() }
        val exists = cards.any { it.key == cardData.key }
        if (!exists) {
            cards.add(cardData.copy(cardId = nextId.incrementAndGet(), sortNum = (cards.minOfOrNull { it.sortNum } ?: 1) - 1))
        }
        callback.onSuccess(JSONObject().apply {
            put("processSuccess", !exists)
        })
    }

    fun editHomeDiyConfig(isFollowDefault: Boolean, callback: SimpleCallback<ArrayList<HomeCardData>>) = withHome(callback) { homeId ->
        followDefault[homeId] = isFollowDefault
        callback.onSuccess(copy(homeId))
    }

    fun isFollowDefault(homeId: Long): Boolean = followDefault[homeId] ?: false

    private fun copy(homeId: Long) = ArrayList(store[homeId].orEmpty().map { it.copy() })

    private fun withHome(callback: SimpleCallback<*>, forHome: Long? = null, block: (Long) -> Unit) {
        handler.post {
            val homeId = forHome ?: serviceOf(AbsFamilyService::class)?.getCurrentHomeId() ?: 0L
            if (ThingHomeDataManager.getInstance().getHomeBean(homeId) == null) {
                callback.onFailure(HOME_NOT_FOUND, "no home $homeId")
            } else {
                synchronized(store) { block(homeId) }
            }
        }
    }

    companion object {
        const val HOME_NOT_FOUND = "HOME_NOT_FOUND"
        const val CARD_NOT_FOUND = "CARD_NOT_FOUND"
        private val store = ConcurrentHashMap<Long, ArrayList<HomeCardData>>()
        private val followDefault = ConcurrentHashMap<Long, Boolean>()
        private val nextId = AtomicLong()
    }
}
