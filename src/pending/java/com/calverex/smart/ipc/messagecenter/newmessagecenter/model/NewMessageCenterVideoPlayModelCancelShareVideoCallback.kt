/*
 * Reports the result of cancelling a share-video download to a NewMessageCenterVideoPlayModel.
 * Both outcomes clear the model's downloading flag through the companion accessor, then post code
 * 11011 to its handler: 0 on success, or 1 with errCode on failure.
 */
package com.calverex.smart.ipc.messagecenter.newmessagecenter.model

import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationCallBack
import com.calverex.smart.camera.utils.L
import com.calverex.smart.ipc.messagecenter.newmessagecenter.model.NewMessageCenterVideoPlayModel.Companion.getHandler
import com.calverex.smart.ipc.messagecenter.newmessagecenter.model.NewMessageCenterVideoPlayModel.Companion.setDownloading
import com.calverex.stencil.utils.MessageUtil

/**
 * 取消分享视频下载的回调
 */
internal class CancelShareVideoCallback : OperationCallBack {
    /**
     * This must be assigned before either callback runs, because reading an unset lateinit
     * property throws UninitializedPropertyAccessException.
     */
    lateinit var model: NewMessageCenterVideoPlayModel

    override fun onSuccess(sessionId: Int, requestId: Int, data: String?, camera: Any?) {
        L.i("CameraVideoActivity", "cancelShareVideo onSuccess")
        setDownloading(model, false)
        getHandler(model).sendMessage(MessageUtil.getMessage(11011, 0))
    }

    override fun onFailure(sessionId: Int, requestId: Int, errCode: Int, camera: Any?) {
        L.i("CameraVideoActivity", "cancelShareVideo onFailure")
        setDownloading(model, false)
        getHandler(model).sendMessage(MessageUtil.getMessage(11011, 1, errCode))
    }
}
