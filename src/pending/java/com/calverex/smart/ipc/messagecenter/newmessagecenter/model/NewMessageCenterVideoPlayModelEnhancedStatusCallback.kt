/*
 * Posts code 10106 with 0 to the model's handler on each share-status report. The lateinit model
 * must be assigned first, or the call throws.
 */
package com.calverex.smart.ipc.messagecenter.newmessagecenter.model

import com.calverex.smart.ipc.messagecenter.newmessagecenter.model.NewMessageCenterVideoPlayModel.Companion.getHandler
import com.calverex.smart.ipc.messagecenter.utils.ICameraMediaCallback
import com.calverex.stencil.utils.MessageUtil

internal class EnhancedStatusCallback : ICameraMediaCallback.ShareStatusCallback {
    lateinit var model: NewMessageCenterVideoPlayModel

    override fun onShareStatus() {
        getHandler(model).sendMessage(MessageUtil.getMessage(10106, 0))
    }
}
