package com.calverex.smart.earphone.enhance.api.bean

/** Which records to count; a null field does not filter. */
data class CountFilesParam(
    var directoryId: Long?,
    var recordType: Int?,
    var remove: Boolean?,
    var deviceId: String?,
    var source: Int?,
)
