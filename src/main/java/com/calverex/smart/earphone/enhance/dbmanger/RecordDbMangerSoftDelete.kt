/*
 * Soft-deletes record ids from inside a channel producer. The work runs on the IO dispatcher while
 * holding the manager's mutex. One true or false is then offered to the channel, depending on
 * whether a SQLiteException was thrown.
 */
package com.calverex.smart.earphone.enhance.dbmanger

import android.database.sqlite.SQLiteException
import com.calverex.smart.android.common.utils.L
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.sync.withLock

// Deletes on the IO dispatcher, then closes the channel and waits until the collector goes away
 internal suspend fun ProducerScope<Boolean>.softDeleteRecordsBody( manger: RecordDbManger, ids: List<Long>) {
     withContext(Dispatchers.IO) {
         softDeleteAndNotify(manger, ids)
    }
    close()
    awaitClose {}
}

private suspend fun ProducerScope<Boolean>.softDeleteAndNotify(manger: RecordDbManger, ids: List<Long>) {
     manger.mutex.withLock {
         try {
             L.i("AIBUDS_RECORD_RecordDbManger","soft delete ids:$ids")
             // Ids are deleted one at a time, so an exception partway through leaves the earlier
             // ids soft-deleted and still reports false.
             ids.forEach { id ->
                 manger.getDao().softDelete(id)
             }
             L.i("AIBUDS_RECORD_RecordDbManger","soft delete success")
             trySend(true)
         } catch (e: SQLiteException) {
             L.e("AIBUDS_RECORD_RecordDbManger","soft delete error: $e",e)
             trySend(false)
         }
     }
}
