/*
 * Posts code 11008 with 0 to the model's handler on each share-status report. The lateinit model
 * must be set beforehand, otherwise the call throws.
 */
package com.calverex.smart.ipc.messagecenter.newmessagecenter.model

import com.calverex.smart.ipc.messagecenter.newmessagecenter.model.NewMessageCenterVideoPlayModel.Companion.getHandler
import com.calverex.smart.ipc.messagecenter.utils.ICameraMediaCallback
import com.calverex.stencil.utils.MessageUtil

/**
 * 分享视频下载状态回调
 */
internal class ShareVideoStatusCallback : ICameraMediaCallback.ShareStatusCallback {
    lateinit var model: NewMessageCenterVideoPlayModel

    override fun onShareStatus() {
        getHandler(model).sendMessage(MessageUtil.getMessage(11008, 0))
    }
}
