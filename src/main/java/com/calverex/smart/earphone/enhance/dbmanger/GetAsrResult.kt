/*
 * Looks up the ASR row stored for one request id while holding the manager's mutex. The result is
 * delivered through the callback rather than returned.
 */
package com.calverex.smart.earphone.enhance.dbmanger

import android.database.sqlite.SQLiteException
import com.calverex.smart.ai.db.entity.RecordAsr
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.earphone.enhance.common.constant.RecordErrorCode
import kotlinx.coroutines.sync.withLock

/**
 * Gets the ASR result stored for a request
 */
suspend fun RecordDbManger.getAsrResult(requestId: String, callback : IRecordCallBack<RecordAsr>) {
    // The callback runs while the mutex is still held, so other calls guarded by the same mutex
    // wait until it returns.
    mutex.withLock {
        try {
            val asr = dao().getAsr(requestId)
            callback.onSuccess(asr)
            L.i("AIBUDS_RECORD_RecordDbManger", "getAsrResult success data:$asr")
        } catch (throwable: SQLiteException) {
            L.e("AIBUDS_RECORD_RecordDbManger", "getAsrResult $throwable", throwable)
            callback.onError(RecordErrorCode.UNKNOWN.codeStr(), throwable.toString())
        }
    }
}
