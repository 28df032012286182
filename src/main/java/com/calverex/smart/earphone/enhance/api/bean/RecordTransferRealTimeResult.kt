/*
 * Plain mutable holder whose strings default to empty and numbers to zero, so a partly filled
 * result carries no nulls except ttsPath.
 */
package com.calverex.smart.earphone.enhance.api.bean

/**
 * One real-time transcribed segment of a record.
 */
class RecordTransferRealTimeResult {
    var asrId: Long = 0
    var recordId: String = ""
    var recordTransferId: Long = 0
    var requestId: String = ""
    var text: String = ""
    var asr: String = ""
    var translate: String = ""
    var beginOffset: Long = 0
    var endOffset: Long = 0
    var channel: Int = 0
    var status: Int = 0
    var businessType: Int = 0
    var ttsPath: String? = null
}
