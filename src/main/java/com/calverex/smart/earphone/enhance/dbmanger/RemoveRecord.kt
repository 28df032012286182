/*
 * Removes one record under the manager's mutex by deleting its file and then its database row,
 * reporting through the callback.
 */
package com.calverex.smart.earphone.enhance.dbmanger

import android.database.sqlite.SQLiteException

import com.calverex.smart.earphone.enhance.manager.record.RecordFileDeleteManager
import com.calverex.smart.earphone.enhance.utils.Logger
import com.calverex.smart.sdk.api.IResultCallback

import kotlinx.coroutines.sync.withLock

suspend fun RecordDbManger.remove(id: Long, callback: IResultCallback) {
    mutex.withLock {
        try {
            Logger.d("earphone_enhance_RecordDbManger", "remove id:$id")
            // If the row delete then fails, the file is already gone.
            RecordFileDeleteManager.removeFile(id)
            database.delete(id)
            Logger.d("earphone_enhance_RecordDbManger","db remove success")
            callback.onSuccess()
        } catch (e: SQLiteException) {
            Logger.e("earphone_enhance_RecordDbManger","remove $e")
            e.printStackTrace()
            // Only SQLiteException reaches onError; other exceptions escape without any callback.
            callback.onError("10001",e.toString())
        }
    }
}
