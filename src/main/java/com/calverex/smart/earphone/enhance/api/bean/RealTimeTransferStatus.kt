/*
 * Mutable status of one real-time transcription segment. RealTimeTransferImplV2 fills it from the
 * recording ids, the segment's beginOffset and a per-request asrId.
 */
package com.calverex.smart.earphone.enhance.api.bean

class RealTimeTransferStatus {
    @JvmField var recordId: String? = null
    @JvmField var deviceId: String? = null
    @JvmField var asrId: Long = 0
    @JvmField var requestId: String? = null
    @JvmField var status: Int = 0
    /**
     * RealTimeTransferImplV2 sets 1 when text arrives and 2 once the segment's end has been sent
     * successfully; it is 0 before either.
     */
    @JvmField var phase: Int = 0
    @JvmField var beginOffset: Long = 0
    @JvmField var endOffset: Long = 0
    @JvmField var text: String? = null
    @JvmField var translate: String? = null
    @JvmField var errorCode: Int = 0
    @JvmField var errorMessage: String? = null
    @JvmField var channel: Int = 0
    @JvmField var translateStatus: Int = 0

    override fun toString(): String =
        "RealTimeTransferStatus(recordId=$recordId, deviceId=$deviceId, requestId=$requestId, status=$status, phase=$phase, errorCode=$errorCode)"
}
