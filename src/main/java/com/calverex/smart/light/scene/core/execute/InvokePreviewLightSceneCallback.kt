/*
 * Passes the result of a scene preview request on to an optional PreviewListener.
 */
package com.calverex.smart.light.scene.core.execute

import com.calverex.light.android.callback.IThingLightResultCallback
import com.calverex.light.android.scene.bean.ThingLightScenePreviewResultBean

class InvokePreviewLightSceneCallback(

    private val listener: LightSceneExecutor.PreviewListener?

) : IThingLightResultCallback<ThingLightScenePreviewResultBean> {

    override fun onSuccess(result: ThingLightScenePreviewResultBean) {
        // With no listener there is no one to receive the result, so both success and failure are
        // silently dropped.
        if (null == listener) return
        listener.onSuccess(result)
    }

    override fun onFailure(errorCode: String, errorMessage: String) {
        if (null == listener) return
        listener.onFailure(errorCode, errorMessage)
    }

}
