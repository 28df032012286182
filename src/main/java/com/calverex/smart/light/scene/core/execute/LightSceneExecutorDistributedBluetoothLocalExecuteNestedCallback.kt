/*
 * Logs the result of LightSceneExecutor.distributedBluetoothLocalExecute under the shared publish
 * tag: onError records the code and message at error level, onSuccess writes a plain info line,
 * and neither outcome is passed on or counted.
 */
package com.calverex.smart.light.scene.core.execute

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.sdk.api.IResultCallback

/**
 * callback of [LightSceneExecutor.distributedBluetoothLocalExecute]
 */
internal class LightSceneExecutorDistributedBluetoothLocalExecuteNestedCallback : IResultCallback {
    override fun onError(code: String?, error: String?) {
        L.e(
            TAG,
            "distributedBluetoothLocalExecute onError code:$code, msg:$error"
        )
    }

    override fun onSuccess() {
        L.i(
            TAG,
            "distributedBluetoothLocalExecute onSuccess"
        )
    }

    private companion object {
        const val TAG = "[publish]---->"
    }
}
