/*
 * Reads the stored transfer status of one record file under the manager's mutex and passes it to
 * the callback. A SQLite error becomes the UNKNOWN error code.
 */
package com.calverex.smart.earphone.enhance.dbmanger

import android.database.sqlite.SQLiteException
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.earphone.enhance.common.constant.RecordErrorCode
import kotlinx.coroutines.sync.withLock

/**
 * Reads the transfer status of a record file
 */
suspend fun RecordDbManger.getTransferStatus(
    fileId: Long,
    callback : IRecordCallBack<Int>
) {
    mutex.withLock {
        try {
            val status = dao().getTransferStatus(fileId)
            // onSuccess runs before the log line and while the mutex is held, so other
            // mutex-guarded calls wait until it returns.
            callback.onSuccess(status)
            L.i("AIBUDS_RECORD_RecordDbManger", "getTransferResult success status:$status")
        } catch (throwable: SQLiteException) {
            L.e("AIBUDS_RECORD_RecordDbManger", "getTransferRealTimeResult $throwable", throwable)
            callback.onError(RecordErrorCode.UNKNOWN.codeStr(), throwable.toString())
        }
    }
}
