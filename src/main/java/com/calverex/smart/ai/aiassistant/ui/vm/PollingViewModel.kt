/*
 * Holds the polling callback contract, its timing settings and the Job of a running poll, and
 * cancels that Job when the ViewModel is cleared.
 */
package com.calverex.smart.ai.aiassistant.ui.vm

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.Job

class PollingViewModel : ViewModel() {

    // 公共回调接口
    interface PollingCallback {
        fun onReady()

        fun onTimeout()

        fun onError(error: Exception)
    }

    // 轮询配置（带默认值）
    data class PollingConfig(
        val interval: Long = 100, // 轮询间隔（ms）
        val timeout: Long = 10000 // 超时时间（ms）
    )

    var job: Job? = null

    fun cancelPolling() {
        job?.cancel()
        // A second call then finds null and does nothing.
        job = null
    }

    override fun onCleared() {
        super.onCleared()
        cancelPolling() // 清理协程
    }
}
