/*
 * Logs the result of a SIG mesh device task by the device's name, and adds it to
 * LightSceneExecutor's shared success or failure counter.
 */
package com.calverex.smart.light.scene.core.execute

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.sdk.bean.DeviceBean

/**
 * The bean is kept only to name the device in the log lines.
 */
class SigMeshDeviceTaskCallback(

    private val bean: DeviceBean

) : IResultCallback {

    override fun onError(code: String?, error: String?) {
        L.e(
            "[publish]---->",
            "executeSigMeshDevice ${bean.name} onError code:$code, msg: $error"
        )
        LightSceneExecutor.failCount++
    }

    override fun onSuccess() {
        L.i(
            "[publish]---->",
            "executeSigMeshDevice =====>>>>> onSuccess ${bean.name}"
        )
        LightSceneExecutor.successCount++
    }

}
