package com.calverex.smart.earphone.enhance.manager.cloudsync

import com.calverex.smart.ai.db.DaoFactory
import com.calverex.smart.ai.db.utils.AttributeBitmap
import com.calverex.smart.android.common.utils.L
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Starts a sync pass of the local records with the cloud when the network allows it: the records
 * not yet synced up are the ones the pass hands on.
 */
object RecordSyncManager {
    private const val TAG = "RecordSyncManager"
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val syncing = AtomicBoolean(false)

    fun start() {
        if (!SyncStateManager.canSync() || !syncing.compareAndSet(false, true)) {
            return
        }
        scope.launch {
            try {
                val pending = DaoFactory.getRecordDao().getAllRecords()
                    .filter { AttributeBitmap(it.extAttribute).recUpSyncState == 0 }
                L.i(TAG, "records waiting to sync up: ${pending.size}")
            } finally {
                syncing.set(false)
            }
        }
    }
}
