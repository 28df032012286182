/*
 * Passes a cloud dimming result to an optional ExecuteListener and falls back to local dimming on
 * failure. On success it logs the description and notifies the listener. On failure it notifies
 * the listener first, then hands params and groupId to LightSceneExecutor.retryDimmingLocally, so
 * the listener is not told how the retry ends.
 */
package com.calverex.smart.light.scene.core.execute

import com.calverex.light.android.callback.IThingLightResultCallback
import com.calverex.smart.android.common.utils.L

/**
 * callback of [LightSceneExecutor.executeDimming]
 */
internal class LightSceneExecutorExecuteDimmingCallback(
    val description: String,
    val listener: LightSceneExecutor.ExecuteListener?,
    val params: Map<String, Any>?,
    val groupId: String
) : IThingLightResultCallback<Boolean> {
    override fun onSuccess(isSuccess: Boolean?) {
        L.i(TAG, "executeOnlyCloud onSuccess $description")
        listener?.onSuccess()
    }

    override fun onFailure(errCode: String, errMsg: String) {
        L.e(TAG, "executeOnlyCloud onFailure $errCode")
        listener?.onFailure(errCode, errMsg)
        LightSceneExecutor.retryDimmingLocally(params as HashMap<String, Any>, groupId)
    }

    private companion object{
        const val TAG = "[publish]---->"
    }

}
