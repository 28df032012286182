/*
 * Counts the outcome of a single device command by bumping LightSceneExecutor's shared success or
 * failure counter, and ignores the error details.
 */
package com.calverex.smart.light.scene.core.execute

import com.calverex.smart.sdk.api.IResultCallback

class CommonDeviceExecuteCallback: IResultCallback {

    override fun onError(code: String?, error: String?) {
        LightSceneExecutor.failCount++
    }

    override fun onSuccess() {
        LightSceneExecutor.successCount++
    }
}
