/*
 * Relays the outcome of setting mute on cloud playback from the camera player's delegate callback
 * to the plugin channel. It logs each outcome under the DiffLayerIPCView tag before it completes
 * the matching channel callback.
 */
package com.calverex.smart.plugin.tunidlipcmanager

import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.calverex.android.universal.base.ITUNIChannelCallback
import com.calverex.android.universal.base.TUNIResultUtil
import com.calverex.android.universal.base.ThingPluginResult
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationDelegateCallBack

internal class SetCloudPlayBackMuteCallback(val successCallback: ITUNIChannelCallback<ThingPluginResult<Any>>, val errorCallback: ITUNIChannelCallback<ThingPluginResult<Any>>): OperationDelegateCallBack {
    override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
        GZLLog.log("DiffLayerIPCView", "setCloudPlayBackMute fail")
        // The error code is passed through with a message that names this operation.
        TUNIResultUtil.callbackError(errorCallback, errCode, "setCloudPlayBackMute fail")
    }

    override fun onSuccess(sessionId: Int, requestId: Int, data: String) {
        GZLLog.log("DiffLayerIPCView", "setCloudPlayBackMute success")
        // Success carries null data, so only the fact of success reaches the caller.
        TUNIResultUtil.callbackSuccessData(successCallback, null)
    }
}
