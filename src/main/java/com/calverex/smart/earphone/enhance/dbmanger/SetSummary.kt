/*
 * Under the manager's mutex, stores a record's summary value and then stamps its update time with
 * the current wall-clock milliseconds.
 */
package com.calverex.smart.earphone.enhance.dbmanger

import com.calverex.smart.earphone.enhance.utils.Logger

import kotlinx.coroutines.sync.withLock

suspend fun RecordDbManger.setSummary(
    fileId: Long, summary: Int
) = mutex.withLock {
    database.updateSummary(fileId, summary)
    database.updateTime(fileId, System.currentTimeMillis())
    Logger.d("earphone_enhance_RecordDbManger", "setTransfer fileId:$fileId summary:$summary")
}
