package com.calverex.smart.earphone.enhance.api.bean

/**
 * A record with its transcription, summary and translation as the note pages show it.
 */
data class RecordTransferResultBean(
    var fileId: Long = 0,
    var recordId: String = "",
    var name: String? = null,
    var duration: Long = 0,
    var amplitudes: List<String> = emptyList(),
    var transfer: String? = null,
    var summary: String? = null,
    var translate: String? = null,
)
