/*
 * Relays the outcome of a cloud-video resume from the camera player's delegate callback to the
 * plugin channel, logging each outcome under the DiffLayerIPCView tag first.
 */
package com.calverex.smart.plugin.tunidlipcmanager

import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.calverex.android.universal.base.ITUNIChannelCallback
import com.calverex.android.universal.base.TUNIResultUtil
import com.calverex.android.universal.base.ThingPluginResult
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationDelegateCallBack

internal class ResumeCloudVideoCallback(val successCallback: ITUNIChannelCallback<ThingPluginResult<Any>>, val errorCallback: ITUNIChannelCallback<ThingPluginResult<Any>>): OperationDelegateCallBack {
    override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
        GZLLog.log("DiffLayerIPCView", "resumeVideo fail")
        // The player's error code is passed through unchanged, with the fixed message given here.
        TUNIResultUtil.callbackError(errorCallback, errCode, "playCloudVideo fail")
    }

    override fun onSuccess(sessionId: Int, requestId: Int, data: String) {
        GZLLog.log("DiffLayerIPCView", "resumeVideo success")
        // Success carries null data, and the session id, request id and the player's data string
        // are dropped.
        TUNIResultUtil.callbackSuccessData(successCallback, null)
    }
}
