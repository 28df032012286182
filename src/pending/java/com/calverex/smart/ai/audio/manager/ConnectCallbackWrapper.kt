/*
 * Forwards connect results to the wrapped callback. Every error is logged and passed straight
 * through. A success is passed on only if the manager's bleConnectListenerMap is empty at that
 * moment; otherwise it is logged and dropped.
 */
package com.calverex.smart.ai.audio.manager

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.sdk.api.IResultCallback

class ConnectCallbackWrapper(
    private val callback: IResultCallback
) : IResultCallback {
    override fun onError(code: String?, error: String?) {
        L.i("EarphonePro1v1RecordManager", "connect onError code:$code,error:$error")
        callback.onError(code, error)
    }

    override fun onSuccess() {
        L.i("EarphonePro1v1RecordManager", "connect onSuccess  listener.size:${EarphonePro1v1RecordManager.instance.bleConnectListenerMap.size}")
        // Report success only once no connection is still pending
        if (EarphonePro1v1RecordManager.instance.bleConnectListenerMap.isEmpty()) {
            callback.onSuccess()
        }
    }
}
