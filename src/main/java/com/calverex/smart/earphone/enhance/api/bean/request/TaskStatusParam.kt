package com.calverex.smart.earphone.enhance.api.bean.request

/** The records whose cloud task states are asked. */
data class TaskStatusParam(
    var taskType: Int?,
    var deviceId: String?,
    var fileIds: List<Long>?,
)
