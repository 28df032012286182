package com.calverex.smart.earphone.enhance.api.bean.request

/** The records (file ids) whose transcription, summary and translation ended, by outcome. */
data class TaskStatusResponse(
    var success: MutableList<Long> = mutableListOf(),
    var fail: MutableList<Long> = mutableListOf(),
    var summarySuccess: MutableList<Long> = mutableListOf(),
    var summaryFail: MutableList<Long> = mutableListOf(),
    var translateSuccess: MutableList<Long> = mutableListOf(),
    var translateFail: MutableList<Long> = mutableListOf(),
)
