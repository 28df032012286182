package com.calverex.smart.ai.aiassistant.ui.vm.func

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calverex.smart.ai.aiassistant.ui.view.func.AgentFuncResultType
import com.calverex.smart.ai.aiassistant.v2.data.ChatBundleData

/**
 * The chat page's agent context (the bundle it was opened with) and which function result the
 * input bar shows, shared by the page's views.
 */
class AIAgentFuncResultViewModel : ViewModel() {

    private var chatBundleData: ChatBundleData? = null

    private val resultType = MutableLiveData<AgentFuncResultType?>()

    fun getChatBundleData(): ChatBundleData? = chatBundleData

    fun setChatBundleData(data: ChatBundleData?) {
        chatBundleData = data
    }

    fun resultTypeLiveData(): LiveData<AgentFuncResultType?> = resultType

    fun showResult(type: AgentFuncResultType) {
        resultType.value = type
    }

    fun clearResult() {
        resultType.value = null
    }
}
