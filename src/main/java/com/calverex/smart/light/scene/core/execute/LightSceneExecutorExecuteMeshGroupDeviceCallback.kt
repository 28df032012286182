/*
 * Adds mesh group command results to LightSceneExecutor's shared successCount and failCount,
 * logging each outcome under the publish tag first; a failure's log line carries the code and
 * message.
 */
package com.calverex.smart.light.scene.core.execute

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.sdk.api.IResultCallback

internal class LightSceneExecutorExecuteMeshGroupDeviceCallback : IResultCallback {
    override fun onError(code: String?, error: String?) {
        L.e(TAG, "executeMeshGroupDevice onError code:$code, msg:$error")
        LightSceneExecutor.failCount++
    }

    override fun onSuccess() {
        L.i(TAG, "executeMeshGroupDevice onSuccess")
        LightSceneExecutor.successCount++
    }

    private companion object{
        const val TAG = "[publish]---->"
    }

}
