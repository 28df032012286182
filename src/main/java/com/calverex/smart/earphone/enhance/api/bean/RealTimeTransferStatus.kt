package com.calverex.smart.earphone.enhance.api.bean

class RealTimeTransferStatus {
    var recordId: String? = null
    var deviceId: String? = null
    var asrId: Long = 0
    var requestId: String? = null
    var status: Int = 0
    var phase: Int = 0
    var beginOffset: Long = 0
    var endOffset: Long = 0
    var text: String? = null
    var translate: String? = null
    var errorCode: Int = 0
    var errorMessage: String? = null

    override fun toString(): String =
        "RealTimeTransferStatus(recordId=$recordId, deviceId=$deviceId, requestId=$requestId, status=$status, phase=$phase, errorCode=$errorCode)"
}
