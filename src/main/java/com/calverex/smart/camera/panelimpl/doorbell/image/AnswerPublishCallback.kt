/*
 * Adapts IPublishDpsCallback to two optional lambdas for the answer reply: success and the error
 * code and message go to whichever lambda is set, and an unset one makes that outcome a no-op.
 */
package com.calverex.smart.camera.panelimpl.doorbell.image

import com.calverex.smart.camera.devicecontrol.operate.IPublishDpsCallback

internal class AnswerPublishCallback : IPublishDpsCallback {
    
    var successCallback: (() -> Unit)? = null
    var failCallback: ((String?, String?) -> Unit)? = null
    
    override fun onSuccess() {
        successCallback?.invoke()
    }
    
    override fun onError(code: String?, msg: String?) {
        failCallback?.invoke(code, msg)
    }
}
