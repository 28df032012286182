/*
 * Micro-service contract for debugging: implementations stop a request by id, report its error
 * details (all nullable) and log messages.
 */
package com.calverex.smart.earphone.enhance.debug.api

import com.calverex.smart.api.service.MicroService

abstract class AbsEarphoneEnhanceDebugService : MicroService() {
    abstract fun stopDebugRequest(requestId: String)

    abstract fun reportDebugError(requestId: String, type: String?, errorCode: String?, errorMsg: String?)

    abstract fun logDebugMessage(msg: String)
}
