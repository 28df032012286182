/*
 * Adds each mesh device command result to LightSceneExecutor's shared successCount or failCount
 * and ignores the error details.
 */
package com.calverex.smart.light.scene.core.execute

import com.calverex.smart.sdk.api.IResultCallback

internal class LightSceneExecutorExecuteMeshDeviceCallback : IResultCallback {
    override fun onError(code: String?, error: String?) {
        LightSceneExecutor.failCount++
    }

    override fun onSuccess() {
        LightSceneExecutor.successCount++
    }
}
