/*
 * Under the shared mutex, saves a record's translate state and refreshes its update time.
 */
package com.calverex.smart.earphone.enhance.dbmanger

import kotlinx.coroutines.sync.withLock

suspend fun RecordDbManger.setTranslateState(
    fileId: Long,
    status: Int
) = mutex.withLock() {
    database.updateTranslateState(fileId, status)
    database.updateTime(fileId, System.currentTimeMillis())
}
