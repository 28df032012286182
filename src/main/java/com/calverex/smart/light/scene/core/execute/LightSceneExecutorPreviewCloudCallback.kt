/*
 * Forwards a cloud scene preview result unchanged to an optional PreviewListener, sending the
 * result bean on success and the code and message on failure; with a null listener both outcomes
 * are dropped silently.
 */
package com.calverex.smart.light.scene.core.execute

import com.calverex.light.android.callback.IThingLightResultCallback
import com.calverex.light.android.scene.bean.ThingLightScenePreviewResultBean

/**
 * callback of [LightSceneExecutor.previewCloud]
 */
internal class LightSceneExecutorPreviewCloudCallback(
    val listener: LightSceneExecutor.PreviewListener?
): IThingLightResultCallback<ThingLightScenePreviewResultBean> {
    override fun onSuccess(result: ThingLightScenePreviewResultBean) {
        listener?.onSuccess(result)
    }

    override fun onFailure(errCode: String, errMsg: String) {
        listener?.onFailure(errCode, errMsg)
    }
}
