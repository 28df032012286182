/*
 * Adds one executeSigMeshDevice result to LightSceneExecutor's shared counters and logs the device
 * name with each outcome; the DeviceBean is held only for those log lines.
 */
package com.calverex.smart.light.scene.core.execute

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.sdk.bean.DeviceBean

internal class LightSceneExecutorSigMeshDeviceTaskCallback(
    val device: DeviceBean
) : IResultCallback {
    override fun onError(code: String?, error: String?) {
        L.e(TAG, "executeSigMeshDevice ${device.name} onError code:$code, msg: $error")
        LightSceneExecutor.failCount++
    }

    override fun onSuccess() {
        L.i(TAG, "executeSigMeshDevice =====>>>>> onSuccess ${device.name}")
        LightSceneExecutor.successCount++
    }

    private companion object{
        const val TAG = "[publish]---->"
    }
}
