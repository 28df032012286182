/*
 * Deletes records by id. It first asks RecordFileDeleteManager to remove their files, then removes
 * their rows, and reports the outcome as a Boolean sent on the given producer channel.
 */
package com.calverex.smart.earphone.enhance.dbmanger

import android.database.sqlite.SQLiteException
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.manager.record.RecordFileDeleteManager
import kotlinx.coroutines.channels.ChannelResult
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.sync.withLock

suspend fun RecordDbManger.removeRecordsFromDatabase(ids: List<Long>, channel: ProducerScope<Boolean>): ChannelResult<Unit> {
    return mutex.withLock {
        try {
            // Delete the files of these records, then their rows
            RecordFileDeleteManager.delete(ids)
            L.i("AIBUDS_RECORD_RecordDbManger", "remove id:$ids")
            // Runs only if file deletion did not throw; a SQLiteException at either step sends
            // false instead.
            dao().remove(ids)
            L.i("AIBUDS_RECORD_RecordDbManger", "db remove success")
            // trySend does not suspend, and its ChannelResult becomes the function's return value,
            // so the caller can see whether the Boolean was delivered.
            channel.trySend(true)
        } catch (throwable: SQLiteException) {
            L.e("AIBUDS_RECORD_RecordDbManger", "remove $throwable", throwable)
            channel.trySend(false)
        }
    }
}
