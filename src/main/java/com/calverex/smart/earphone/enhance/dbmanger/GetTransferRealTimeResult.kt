/*
 * Reads the ASR rows matching a file, record and ASR id under the manager's mutex, and maps each
 * row into a RecordTransferRealTimeResult. Unlike the callback-based readers, it returns the list
 * directly, and on a database error it returns an empty list.
 */
package com.calverex.smart.earphone.enhance.dbmanger

import android.database.sqlite.SQLiteException
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.bean.RecordTransferRealTimeResult
import kotlinx.coroutines.sync.withLock

/**
 * gets the real-time transfer results of a record file
 */
suspend fun RecordDbManger.getTransferRealTimeResult(
    fileId: String,
    recordId : String,
    asrId : String,
) : List<RecordTransferRealTimeResult> {
    return mutex.withLock {
        try {
            // Every nullable column except the TTS path gets a default, so numbers become 0 and
            // strings become empty.
            dao().queryAsrList(fileId,recordId,asrId).map {
                RecordTransferRealTimeResult().apply {
                    // Id, file id and times go through toLong(), and a missing value becomes 0L;
                    // for example, a null beginTime gives beginOffset 0L.
                    this.asrId = it.id?.toLong() ?: 0L
                    this.recordId = it.recordId ?: ""
                    recordTransferId = it.fileId?.toLong() ?: 0L
                    this.requestId = it.requestId  ?: ""
                    text = it.text  ?: ""
                    asr = it.asr  ?: ""
                    translate = it.translate ?: ""
                    beginOffset = it.beginTime?.toLong() ?: 0L
                    endOffset = it.endTime?.toLong() ?: 0L
                    channel = it.channel  ?: 0
                    status = it.status  ?: 0
                    businessType = it.businessType ?: 0
                    // The TTS path is copied as-is and may stay null.
                    ttsPath = it.ttsFilePth
                }
            }
        } catch (throwable: SQLiteException) {
            L.e("AIBUDS_RECORD_RecordDbManger", "getTransferRealTimeResult $throwable", throwable)
            arrayListOf<RecordTransferRealTimeResult>()
        }
    }
}
