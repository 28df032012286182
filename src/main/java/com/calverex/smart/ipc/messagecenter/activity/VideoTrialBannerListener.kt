/*
 * Handles the result of a cloud storage URL config request. A failure is only logged with its
 * error code; a success passes the returned JSON and the activity to CameraCloudPanelManager to
 * open the cloud web container.
 */
package com.calverex.smart.ipc.messagecenter.activity

import com.alibaba.fastjson.JSONObject
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.camera.utils.L
import com.calverex.smart.ipc.panel.api.cloud.CameraCloudPanelManager

internal class VideoTrialBannerListener : Business.ResultListener<JSONObject> {
    /**
     * Set this before a result arrives; onSuccess passes it on as it is, even when null.
     */
    var activity: CameraVideoActivity2? = null
    override fun onFailure(bizCode: BusinessResponse?, result: JSONObject?, api: String?) {
        L.d(
            "CameraVideoActivity2",
            "getCloudStorageUrlConfig failed: " + bizCode?.errorCode
        )
    }

    override fun onSuccess(bizCode: BusinessResponse?, result: JSONObject?, api: String?) {
        CameraCloudPanelManager.getInstance().jumpToCloudWebContainer(activity, result, null)
    }
}
