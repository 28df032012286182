/*
 * Adapts the Boolean light-SDK callback to an optional IResultCallback for a cloud-only execution.
 */
package com.calverex.smart.light.scene.core.execute

import com.calverex.light.android.callback.IThingLightResultCallback
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.sdk.api.IResultCallback

class OnlyCloudExecuteCallback(

    private val id: String,

    private val callback: IResultCallback?

) : IThingLightResultCallback<Boolean> {

    /**
     * The Boolean value is not checked, so a false or null result is still reported as success.
     */
    override fun onSuccess(result: Boolean?) {
        L.i("[publish]---->", "executeOnlyCloud onSuccess $id")
        callback?.onSuccess()
    }

    /**
     * The code and detail are passed on as the IResultCallback error arguments, in the same order.
     */
    override fun onFailure(code: String, detail: String) {
        L.e("[publish]---->", "executeOnlyCloud onFailure $code")
        callback?.onError(code, detail)
    }

}
