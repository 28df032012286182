/*
 * Logs the outcome of a distributed Bluetooth local execution under the shared publish tag: an
 * error is written at error level with its code and message, a success at info level, and nothing
 * else is done with either result.
 */
package com.calverex.smart.light.scene.core.execute

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.sdk.api.IResultCallback

internal class LightSceneExecutorDistributedBluetoothLocalExecuteCallback : IResultCallback {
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
