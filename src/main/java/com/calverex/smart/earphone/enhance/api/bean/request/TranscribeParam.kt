package com.calverex.smart.earphone.enhance.api.bean.request

/**
 * A record to transcribe, summarise or translate. transferType: null or 0 offline transcription
 * and summary, 1 summary of the real-time transcription, -1 as the record says, other translation.
 */
data class TranscribeParam(
    var fileId: Long,
    var template: String?,
    var transferType: Int?,
    var audioLang: String?,
    var transLang: String?,
    var summaryLang: String?,
    var enableSpeaker: Boolean,
) {
    var devId: String? = null
    var key: String? = null
    var duration: Int? = null
    var ownerId: String? = null
    var channelMode: String? = null
    var objectKey: String? = null
}
