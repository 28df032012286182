/*
 * Relays the outcome of setting mute on message-video playback from the camera player's delegate
 * callback to the plugin channel, without logging.
 */
package com.calverex.smart.plugin.tunidlipcmanager

import com.calverex.android.universal.base.ITUNIChannelCallback
import com.calverex.android.universal.base.TUNIResultUtil
import com.calverex.android.universal.base.ThingPluginResult
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationDelegateCallBack

internal class SetMessageVideoMuteCallback(val successCallback: ITUNIChannelCallback<ThingPluginResult<Any>>, val errorCallback: ITUNIChannelCallback<ThingPluginResult<Any>>): OperationDelegateCallBack {
    override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
        // Both callbacks are non-null here, so every failure is passed on, with the player's error
        // code and an empty message.
        TUNIResultUtil.callbackError(errorCallback, errCode, "")
    }

    override fun onSuccess(sessionId: Int, requestId: Int, data: String) {
        TUNIResultUtil.callbackSuccess(successCallback)
    }

}
