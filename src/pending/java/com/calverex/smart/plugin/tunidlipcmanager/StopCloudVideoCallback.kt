/*
 * Relays the outcome of stopping cloud video from the camera player's delegate callback to the
 * plugin channel, logging each outcome under the DiffLayerIPCView tag first.
 */
package com.calverex.smart.plugin.tunidlipcmanager

import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.calverex.android.universal.base.ITUNIChannelCallback
import com.calverex.android.universal.base.TUNIResultUtil
import com.calverex.android.universal.base.ThingPluginResult
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationDelegateCallBack

internal class StopCloudVideoCallback(val successCallback: ITUNIChannelCallback<ThingPluginResult<Any>>, val errorCallback: ITUNIChannelCallback<ThingPluginResult<Any>>): OperationDelegateCallBack {
    override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
        GZLLog.log("DiffLayerIPCView", "stopVideo fail")
        // The player's error code is passed on unchanged, with the fixed message given here.
        TUNIResultUtil.callbackError(errorCallback, errCode, "playCloudVideo fail")
    }

    override fun onSuccess(sessionId: Int, requestId: Int, data: String) {
        GZLLog.log("DiffLayerIPCView", "stopVideo success")
        // Success carries null data.
        TUNIResultUtil.callbackSuccessData(successCallback, null)
    }

}
