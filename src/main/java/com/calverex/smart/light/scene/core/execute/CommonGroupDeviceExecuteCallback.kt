/*
 * Records the result of a common group command in LightSceneExecutor's shared counters.
 */
package com.calverex.smart.light.scene.core.execute

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.sdk.api.IResultCallback

class CommonGroupDeviceExecuteCallback : IResultCallback {
    override fun onError(code: String?, error: String?) {
        // Only the failure path is logged, with the error message and code, before the counter is
        // bumped.
        L.e("[publish]---->", "CommonGroup: " + error + " code:" + code)
        LightSceneExecutor.failCount++
    }

    override fun onSuccess() {
        LightSceneExecutor.successCount++
    }
}
