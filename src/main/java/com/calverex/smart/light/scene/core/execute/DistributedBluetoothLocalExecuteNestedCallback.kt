/*
 * Logs the result of a nested distributed Bluetooth local execution and leaves the executor's
 * counters alone, so this outcome does not change the success or failure tallies.
 */
package com.calverex.smart.light.scene.core.execute

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.sdk.api.IResultCallback

class DistributedBluetoothLocalExecuteNestedCallback : IResultCallback {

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
