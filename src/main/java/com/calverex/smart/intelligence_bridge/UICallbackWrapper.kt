/*
 * Wraps a Business.ResultListener so that its callbacks run on the main thread. onSuccess and
 * onFailure each compare the calling looper with the main looper. On the main thread they forward
 * at once. Elsewhere they post the forwarding to ThreadEnv's main executor, so the wrapped
 * listener receives the same three arguments later. The wrapped listener is the class's only
 * state.
 */
package com.calverex.smart.intelligence_bridge

import android.os.Looper

import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.asynclib.schedulers.ThreadEnv

/**
 * 回调包装器：确保回调在UI线程执行
 */
internal class UICallbackWrapper<T>(
    private val listener: Business.ResultListener<T>
) : Business.ResultListener<T> {

    override fun onFailure(
        bizResponse: BusinessResponse?,
        bizResult: T?,
        apiName: String?
    ) {
        // Looper.myLooper() is null on a thread without a looper, which also differs from the main
        // looper, so such calls are posted too.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadEnv.mainExecutor().execute {
                dispatchFailure(bizResponse, bizResult, apiName)
            }
        } else {
            dispatchFailure(bizResponse, bizResult, apiName)
        }
    }

    override fun onSuccess(
        bizResponse: BusinessResponse?,
        bizResult: T?,
        apiName: String?
    ) {
        // A posted callback runs only after the main thread's current work, so the caller
        // continues before the listener sees the result.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadEnv.mainExecutor().execute {
                dispatchSuccess(bizResponse, bizResult, apiName)
            }
        } else {
            dispatchSuccess(bizResponse, bizResult, apiName)
        }
    }

    /**
     * The only place that calls the wrapped listener's onFailure, whether reached directly or from
     * the executor.
     */
    private fun dispatchFailure(bizResponse: BusinessResponse?, bizResult: T?, apiName: String?) {
        listener.onFailure(bizResponse, bizResult, apiName)
    }

    private fun dispatchSuccess(bizResponse: BusinessResponse?, bizResult: T?, apiName: String?) {
        listener.onSuccess(bizResponse, bizResult, apiName)
    }
}
