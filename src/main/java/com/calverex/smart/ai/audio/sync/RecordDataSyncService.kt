package com.calverex.smart.ai.audio.sync

import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.api.service.MicroService
import kotlinx.coroutines.flow.Flow

/**
 * Syncs the recordings' metadata with the cloud.
 */
abstract class RecordDataSyncService : MicroService() {

    /** Uploads the record's metadata; emits whether the cloud took it. */
    abstract fun syncRecord(file: RecordFile): Flow<Boolean>
}
