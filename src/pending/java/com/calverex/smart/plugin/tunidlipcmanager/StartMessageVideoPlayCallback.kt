/*
 * Relays the outcome of starting message-video playback from the camera player's callback to the
 * plugin channel, without logging.
 */
package com.calverex.smart.plugin.tunidlipcmanager

import com.calverex.android.universal.base.ITUNIChannelCallback
import com.calverex.android.universal.base.TUNIResultUtil
import com.calverex.android.universal.base.ThingPluginResult
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationCallBack

internal class StartMessageVideoPlayCallback(val successCallback: ITUNIChannelCallback<ThingPluginResult<Any>>, val errorCallback: ITUNIChannelCallback<ThingPluginResult<Any>>?) : OperationCallBack {
    override fun onFailure(sessionId: Int, requestId: Int, errCode: Int, camera: Any) {
        // When the error callback is null the failure is dropped. Otherwise its code goes out with
        // an empty message.
        errorCallback?.let {
            TUNIResultUtil.callbackError(it, errCode, "")
        }
    }

    override fun onSuccess(sessionId: Int, requestId: Int, data: String, camera: Any) {
        TUNIResultUtil.callbackSuccess(successCallback)
    }
}
