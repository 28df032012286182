/*
 * Adds the result of a common group command to LightSceneExecutor's shared counters, one increment
 * per callback, without logging anything.
 */
package com.calverex.smart.light.scene.core.execute

import com.calverex.smart.sdk.api.IResultCallback

internal class LightSceneExecutorExecuteCommonGroupDeviceCallback : IResultCallback {
    override fun onError(code: String?, error: String?) {
        LightSceneExecutor.failCount++
    }

    override fun onSuccess() {
        LightSceneExecutor.successCount++
    }
}
