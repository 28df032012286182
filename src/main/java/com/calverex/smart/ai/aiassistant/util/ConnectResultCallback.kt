/*
 * Adapts the SDK ConnectCallback to two lambdas: each outcome is logged, then onConnected or
 * onFailed is invoked. The connectionId received on success is logged but not passed on.
 */
package com.calverex.smart.ai.aiassistant.util

import com.calverex.sdk.aistream.ConnectCallback
import com.calverex.smart.android.common.utils.L

class ConnectResultCallback(
    private val onConnected: () -> Unit,
    private val onFailed: (Int, String) -> Unit
): ConnectCallback {

    override fun onError(errorCode: Int, errorMessage: String) {
        L.e("AiStreamManagerUtil", "Connection error: $errorCode, $errorMessage")
        onFailed.invoke(errorCode,errorMessage)
    }

    override fun onSuccess(connectionId: String) {
        L.i("AiStreamManagerUtil", "Connected successfully with connectionId: $connectionId")
        onConnected.invoke()
    }

}
