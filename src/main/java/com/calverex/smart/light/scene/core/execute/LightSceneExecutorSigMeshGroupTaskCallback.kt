/*
 * Adds one executeSigMeshGroupDevice result to LightSceneExecutor's shared counters. A success log
 * names the group and its id, while an error log carries only the code and message; the GroupBean
 * is held only for logging.
 */
package com.calverex.smart.light.scene.core.execute

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.sdk.bean.GroupBean

internal class LightSceneExecutorSigMeshGroupTaskCallback(
    val group: GroupBean
) : IResultCallback {
    override fun onError(code: String?, error: String?) {
        L.e(TAG, "executeSigMeshGroupDevice onError code:$code, msg:$error")
        LightSceneExecutor.failCount++
    }

    override fun onSuccess() {
        L.i(TAG, "executeSigMeshGroupDevice =====>>>>> onSuccess ${group.name} ${group.id}")
        LightSceneExecutor.successCount++
    }

    private companion object{
        const val TAG = "[publish]---->"
    }
}
