/*
 * Adds each mesh device command result to LightSceneExecutor's shared success or failure counter.
 */
package com.calverex.smart.light.scene.core.execute

import com.calverex.smart.sdk.api.IResultCallback

class MeshDeviceExecuteCallback : IResultCallback {

    override fun onError(code: String?, error: String?) {
        LightSceneExecutor.failCount++
    }

    override fun onSuccess() {
        LightSceneExecutor.successCount++
    }

}
