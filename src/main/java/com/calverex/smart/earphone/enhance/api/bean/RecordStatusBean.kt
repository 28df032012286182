/*
 * Mutable data class carrying one recording's status; only status and duration are required, and
 * every other field may be null.
 */
package com.calverex.smart.earphone.enhance.api.bean

data class RecordStatusBean (
    var status:Int,
    var duration:Long,
    var type:Int?,
    var transferType:Int?,
    var needTranslate: Boolean?,
    var originalLanguage:String?,
    var targetLanguage:String?,
    var currentRealTimeAsrId:String?,
    var recordId: String?,
    var devId:String?,
    var audioSource:Int?
)
