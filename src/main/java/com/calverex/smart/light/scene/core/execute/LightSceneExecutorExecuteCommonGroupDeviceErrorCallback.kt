/*
 * Works like the plain common group callback, adding one to LightSceneExecutor's successCount or
 * failCount per result, but it also logs the error text and code before counting a failure.
 */
package com.calverex.smart.light.scene.core.execute

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.sdk.api.IResultCallback

internal class LightSceneExecutorExecuteCommonGroupDeviceErrorCallback : IResultCallback {
    override fun onError(code: String?, error: String?) {
        L.e(TAG, "CommonGroup: $error code:$code")
        LightSceneExecutor.failCount++
    }

    override fun onSuccess() {
        LightSceneExecutor.successCount++
    }

    private companion object {
        const val TAG = "[publish]---->"
    }
}
