package com.calverex.smart.earphone.enhance.api.bean

/** Which records to list and in which order; lastFileId pages after that file. */
data class FilesParam(
    var directoryId: Long?,
    var recordType: Int?,
    var deviceId: String?,
    var transfer: Int?,
    var source: Int?,
    var remove: Boolean?,
    var orderBy: Int?,
    var asc: Int?,
    var lastFileId: Int?,
    var pageSize: Int?,
)
