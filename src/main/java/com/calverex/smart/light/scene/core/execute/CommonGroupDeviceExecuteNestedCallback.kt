/*
 * Adds the result of a nested group command to the same shared success and failure counters that
 * the other executor callbacks use.
 */
package com.calverex.smart.light.scene.core.execute

import com.calverex.smart.sdk.api.IResultCallback

class CommonGroupDeviceExecuteNestedCallback: IResultCallback {

    override fun onError(code: String?, error: String?) {
        LightSceneExecutor.failCount++
    }

    override fun onSuccess() {
        LightSceneExecutor.successCount++
    }

}
