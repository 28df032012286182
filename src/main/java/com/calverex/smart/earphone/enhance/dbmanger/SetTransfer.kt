/*
 * Stores a new transfer value for a file and stamps the current time, doing both updates within
 * one mutex hold.
 */
package com.calverex.smart.earphone.enhance.dbmanger

import com.calverex.smart.android.common.utils.L
import kotlinx.coroutines.sync.withLock

/**
 * set file transfer status
 */
suspend fun RecordDbManger.setTransfer(
    fileId: Long,
    transfer: Int,
) {
    mutex.withLock {
        // These are two separate updates, and no exception here is caught.
        dao().updateTransfer(fileId, transfer)
        dao().updateTransferTime(fileId, System.currentTimeMillis())
        L.i("AIBUDS_RECORD_RecordDbManger", "setTransfer fileId:$fileId transfer:$transfer")
    }
}
