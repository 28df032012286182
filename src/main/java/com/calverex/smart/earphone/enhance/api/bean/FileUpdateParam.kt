package com.calverex.smart.earphone.enhance.api.bean

/** The fields of a record to change; a null field stays as it is. */
data class FileUpdateParam(
    var fileId: Long,
    var directoryId: Long?,
    var name: String?,
    var fileName: String?,
    var wavFileName: String?,
    var amplitudes: String?,
    var status: Int?,
    var visit: Int?,
    var remove: Boolean?,
    var storageKey: String?,
    var transfer: Int?,
)
