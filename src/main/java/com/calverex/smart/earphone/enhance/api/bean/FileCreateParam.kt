package com.calverex.smart.earphone.enhance.api.bean

/**
 * A recording file to be added to the record database.
 */
data class FileCreateParam(
    val deviceUniqueId: String?,
    val name: String?,
    val recordTime: Long?,
    val duration: Long?,
    val recordType: Int?,
    val audioFormat: Int?,
    val deviceId: String?,
    val fileName: String?,
    val wavFileName: String?,
    val amplitudes: String?,
    val status: Int?,
    val source: Int?,
    val transferType: Int?,
    val needTranslate: Int?,
    val originalLanguage: String?,
    val targetLanguage: String?,
    val recordId: String?,
    val agentId: String?,
    val transfer: Int? = null,
    val asrState: Int? = null,
)
