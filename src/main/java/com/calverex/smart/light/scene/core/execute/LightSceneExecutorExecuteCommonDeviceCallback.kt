/*
 * Adds each device command result to LightSceneExecutor's shared successCount or failCount, one
 * increment per callback, and drops the error code and message.
 */
package com.calverex.smart.light.scene.core.execute

import com.calverex.smart.sdk.api.IResultCallback

internal class LightSceneExecutorExecuteCommonDeviceCallback : IResultCallback {
    override fun onError(code: String?, error: String?) {
        LightSceneExecutor.failCount++
    }

    override fun onSuccess() {
        LightSceneExecutor.successCount++
    }
}
