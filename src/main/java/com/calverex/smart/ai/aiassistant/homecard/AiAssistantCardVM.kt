package com.calverex.smart.ai.aiassistant.homecard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calverex.smart.ai.aiassistant.repo.AIRecoMemoryRepo
import com.calverex.smart.ai.aiassistant.ui.data.AIRecommendData
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse

/**
 * The recommendations the assistant's home cards show.
 */
class AiAssistantCardVM : ViewModel() {
    private val _recommendData = MutableLiveData(AIRecoMemoryRepo.getInstance().getRecommendData())
    val recommendData: LiveData<AIRecommendData?> = _recommendData

    fun syncRecommendData() {
        AIRecoMemoryRepo.getInstance().refreshRecommendData(true, object : Business.ResultListener<AIRecommendData> {
            override fun onSuccess(bizResponse: BusinessResponse?, bizResult: AIRecommendData?, apiName: String?) {
                _recommendData.postValue(bizResult)
            }

            override fun onFailure(bizResponse: BusinessResponse?, bizResult: AIRecommendData?, apiName: String?) {
            }
        })
    }
}
