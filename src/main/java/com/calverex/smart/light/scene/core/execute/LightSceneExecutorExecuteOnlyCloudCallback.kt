/*
 * Adapts a light result callback to a plain IResultCallback for cloud-only execution. Success logs
 * the description and calls onSuccess, and failure forwards the code and message to onError. The
 * Boolean flag is never inspected, and with a null callback the result is only logged.
 */
package com.calverex.smart.light.scene.core.execute

import com.calverex.light.android.callback.IThingLightResultCallback
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.sdk.api.IResultCallback

/**
 * callback of [LightSceneExecutor.executeOnlyCloud]
 */
internal class LightSceneExecutorExecuteOnlyCloudCallback(
    val description: String,
    val callback: IResultCallback?
) : IThingLightResultCallback<Boolean> {
    override fun onSuccess(isSuccess: Boolean?) {
        L.i(TAG, "executeOnlyCloud onSuccess $description")
        callback?.onSuccess()
    }

    override fun onFailure(errCode: String, errMsg: String) {
        L.e(TAG, "executeOnlyCloud onFailure $errCode")
        callback?.onError(errCode, errMsg)
    }

    private companion object{
        const val TAG = "[publish]---->"
    }
}
