/*
 * Soft-deletes a batch of records under the manager's mutex and reports a single Boolean outcome
 * on the caller's producer channel.
 */
package com.calverex.smart.earphone.enhance.dbmanger

import android.database.sqlite.SQLiteException

import com.calverex.smart.earphone.enhance.utils.Logger

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.sync.withLock

suspend fun RecordDbManger.softDeleteRecords(
    ids: List<Long>,
    channel: ProducerScope<Boolean>
) = mutex.withLock {
    try {
        Logger.d("earphone_enhance_RecordDbManger", "soft delete ids:$ids")
        // Each id is its own call; an SQLiteException midway sends false though earlier ids stay
        // marked.
        ids.forEach { id ->
            database.softDelete(id)
        }
        Logger.d("earphone_enhance_RecordDbManger", "soft delete success")
        channel.trySend(true)
    } catch (e: SQLiteException) {
        Logger.e("earphone_enhance_RecordDbManger", "soft delete error: $e")
        e.printStackTrace()
        channel.trySend(false)
    }
}
