/*
 * Passes the result of a cloud dimming request to an optional ExecuteListener, and on failure dims
 * the same devices locally.
 */
package com.calverex.smart.light.scene.core.execute

import com.calverex.light.android.callback.IThingLightResultCallback
import com.calverex.smart.android.common.utils.L

class DimmingExecuteCallback(

    private val id: String,

    private val listener: LightSceneExecutor.ExecuteListener?,

    private val params: Map<String, Any?>,

    private val key: String

) : IThingLightResultCallback<Boolean> {

    override fun onSuccess(result: Boolean?) {
        L.i("[publish]---->", "executeOnlyCloud onSuccess $id")
        listener?.onSuccess()
    }

    /**
     * The listener hears about the failure first, and the local retry then runs even when no
     * listener was given, using the same params and key that the cloud request used.
     */
    override fun onFailure(code: String, detail: String) {
        L.e("[publish]---->", "executeOnlyCloud onFailure $code")
        listener?.onFailure(code, detail)
        // The cloud request failed, so dim the devices locally instead
        LightSceneExecutor.retryDimmingLocally(params as HashMap<String, Any>, key)
    }

}
