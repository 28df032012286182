/*
 * Logs the result of a mesh group command and records it in the executor's shared counters.
 */
package com.calverex.smart.light.scene.core.execute

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.sdk.api.IResultCallback

class MeshGroupDeviceExecuteCallback: IResultCallback {

    override fun onError(code: String?, error: String?) {
        L.e(
            "[publish]---->",
            "executeMeshGroupDevice onError code:$code, msg:$error"
        )
        // A failure is counted after it is logged, so the failure tally includes every mesh group
        // error reported here.
        LightSceneExecutor.failCount++
    }

    override fun onSuccess() {
        L.i("[publish]---->", "executeMeshGroupDevice onSuccess")
        LightSceneExecutor.successCount++
    }

}
