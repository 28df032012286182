/*
 * Keeps the home card recommendation data, seeded from the memory repo's cached copy and refreshed
 * by syncRecommendData. For each guide action in the data it registers an observer in
 * GuideTypeObserverManage under the home card source, running in viewModelScope, and onCleared
 * releases that source's observers.
 */
package com.calverex.smart.ai.aiassistant.homecard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calverex.smart.ai.aiassistant.homecard.observer.DevActiveObserver
import com.calverex.smart.ai.aiassistant.homecard.observer.GuideTypeObserverManage
import com.calverex.smart.ai.aiassistant.homecard.observer.HomeInfoCompleteObserver
import com.calverex.smart.ai.aiassistant.homecard.server.AIRecommendViewController.Companion.BIZ_SOURCE_HOME_CARD
import com.calverex.smart.ai.aiassistant.repo.AIRecoMemoryRepo
import com.calverex.smart.ai.aiassistant.ui.data.AIRecommendData
import com.calverex.smart.ai.aiassistant.util.toRecommendActions
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse

/**
 * The recommendations the assistant's home cards show. Each guide among them gets the observer
 * that tells when the user has done what it asks.
 */
class AiAssistantCardVM : ViewModel() {
    /**
     * Read synchronously from the cache at construction, so the value may be null until a sync
     * succeeds.
     */
    private val _recommendData = MutableLiveData(AIRecoMemoryRepo.getInstance().getRecommendData())
    val recommendData: LiveData<AIRecommendData?> = _recommendData

    init {
        registerGuideObservers(_recommendData.value)
    }

    fun syncRecommendData() {
        AIRecoMemoryRepo.getInstance().refreshRecommendData(true, object : Business.ResultListener<AIRecommendData> {
            override fun onSuccess(bizResponse: BusinessResponse?, bizResult: AIRecommendData?, apiName: String?) {
                // postValue because the callback may run off the main thread; observers are
                // registered from bizResult directly, since the posted value is applied later.
                _recommendData.postValue(bizResult)
                registerGuideObservers(bizResult)
            }

            // A failed sync keeps the current data.
            override fun onFailure(bizResponse: BusinessResponse?, bizResult: AIRecommendData?, apiName: String?) {
            }
        })
    }

    private fun registerGuideObservers(data: AIRecommendData?) {
        // Guide actions keep only the type of their first param, and types that already have an
        // observer are skipped, so repeated syncs add none. The filter runs over the whole list
        // before any registration, so one type listed twice passes it twice. Types other than the
        // three handled get no observer.
        data?.action?.toRecommendActions().orEmpty()
            .filter { it.actionCode == "guide" }
            .mapNotNull { it.param.firstOrNull()?.type }
            .filter { GuideTypeObserverManage.getObserver(BIZ_SOURCE_HOME_CARD, it) == null }
            .forEach { type ->
                val observer = when (type) {
                    "HOME_INFO_COMPLETE" -> HomeInfoCompleteObserver(viewModelScope, BIZ_SOURCE_HOME_CARD)
                    "AI_HEADSET_ACTIVE", "DISTRIBUTION_NETWORK" -> DevActiveObserver(type, viewModelScope, BIZ_SOURCE_HOME_CARD)
                    else -> null
                }
                observer?.let { GuideTypeObserverManage.registerObserver(BIZ_SOURCE_HOME_CARD, type, it) }
            }
    }

    override fun onCleared() {
        GuideTypeObserverManage.releaseObservers(BIZ_SOURCE_HOME_CARD)
    }
}
