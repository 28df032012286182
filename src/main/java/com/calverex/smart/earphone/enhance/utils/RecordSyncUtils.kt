/*
 * Starts cloud sync of recordings through services looked up by class name, and writes each
 * record's outcome back through RecordDbNotifier. startAudioUploadIfAllowed checks
 * SyncStateManager before starting the upload. syncToCloud goes through the file ids in order,
 * loads each record from the record DAO, and collects the service's result flow before it moves to
 * the next id.
 */
package com.calverex.smart.earphone.enhance.utils

import com.calverex.smart.ai.audio.sync.AbsAudioSyncService
import com.calverex.smart.ai.audio.sync.RecordDataSyncService
import com.calverex.smart.ai.db.DaoFactory
import com.calverex.smart.ai.db.utils.AttributeBitmap
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.manager.cloudsync.SyncStateManager
import com.calverex.smart.earphone.enhance.executor.RecordDbNotifier
import com.calverex.smart.earphone.enhance.executor.RecordExecutorManager
import kotlinx.coroutines.flow.FlowCollector

object RecordSyncUtils {

    fun startAudioUploadIfAllowed() {
        val syncStateManager = SyncStateManager
        if (syncStateManager.canSync()) {
            (MicroContext.findServiceByName(AbsAudioSyncService::class.java.name) as AbsAudioSyncService).startUpload()
        } else {
            Logger.d(RecordExecutorManager.TAG, "startAudioUploadIfAllowed: cannot upload, sync disabled or network unavailable")
        }
    }

    suspend fun syncToCloud(recordFileIds: List<Long>) {
        val audioSyncService = MicroContext.findServiceByName(RecordDataSyncService::class.java.name) as RecordDataSyncService
        for (fileId in recordFileIds) {
            // An id with no stored record is skipped, and later ids are still synced.
            val recordFileEntity = DaoFactory.getRecordDao().queryRecordFile(fileId) ?: continue
            // Collecting suspends until the flow completes, so records sync one at a time. Each
            // emitted true or false becomes the succeeded or failed state for that id, and a flow
            // that emits several times writes the status several times.
            audioSyncService.syncRecord(recordFileEntity).collect(object: FlowCollector<Boolean>{
                override suspend fun emit(value: Boolean) {
                    if (value){
                        updateRecordStatus(fileId, AttributeBitmap.CommonState.DEAL_SUCCEED.value)
                    }else{
                        updateRecordStatus(fileId, AttributeBitmap.CommonState.DEAL_FAILED.value)
                    }
                }

            })
        }
    }

    private suspend fun updateRecordStatus(fileId: Long, status: Int) {
        RecordDbNotifier.updateRecordSyncStatus(fileId, status)
    }
}
