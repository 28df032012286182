/*
 * Holds the fields of a recording in progress under the database's names, plus read-only aliases
 * that return the same values under other names. Only audioFormat has no backing field and always
 * reads 0.
 */
package com.calverex.smart.earphone.enhance.manager.bean

/**
 * The metadata of the recording in progress, as the record database stores it.
 */
data class RecordTaskData(
    val deviceId: String,
    val recordType: Int,
    val recordSource: Int,
    val beginOffset: Long,
    val duration: Long,
    val amplitude: String,
    val recordName: String,
    val proprietaryFileName: String,
    val fileName: String,
    val getRecordDataWay: Int,
    val translationType: Int,
    val language: String?,
    val targetLanguage: String?,
    val proprietaryTaskId: String,
    val agentId: String?,
    val confirmed: Int,
    val asrType: Int?,
    val asrState: Int,
) {
    /**
     * Each alias returns the constructor field on its right, so a copy that changes that field
     * changes both names.
     */
    val recordStartTime get() = beginOffset
    val name get() = recordName
    val recordTime get() = duration
    val audioFormat get() = 0
    val opusFilePath get() = proprietaryFileName
    val wavFilePath get() = fileName
    val amplitudes get() = amplitude
    val source get() = recordSource
    val transferType get() = getRecordDataWay
    val needTranslate get() = translationType
    val originalLanguage get() = language
    val recordId get() = proprietaryTaskId
    val transfer get() = confirmed
}
