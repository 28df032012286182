/*
 * Logs the result of a distributed Bluetooth local execution and touches neither
 * LightSceneExecutor counter, so these results never show up in the success or failure counts.
 */
package com.calverex.smart.light.scene.core.execute

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.sdk.api.IResultCallback

class DistributedBluetoothLocalExecuteCallback : IResultCallback {

    override fun onError(code: String?, error: String?) {
        L.e(
            "[publish]---->",
            "distributedBluetoothLocalExecute onError code:$code, msg:$error"
        )
    }

    override fun onSuccess() {
        L.i("[publish]---->", "distributedBluetoothLocalExecute onSuccess")
    }

}
