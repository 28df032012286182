package com.calverex.smart.ai.audio.sync

import com.calverex.smart.ai.audio.sync.bean.CloudRecordFile
import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.api.service.MicroService
import kotlinx.coroutines.flow.Flow

/**
 * Syncs the recordings' metadata with the cloud.
 */
abstract class RecordDataSyncService : MicroService() {

    /** Uploads the record's metadata; emits whether the cloud took it. */
    abstract fun syncRecord(file: RecordFile): Flow<Boolean>

    /** Uploads the records' metadata and stores each one's sync state; true when the cloud took all. */
    abstract suspend fun uploadRecords(records: List<RecordFile>): Boolean

    /** The records the cloud holds for the user. */
    abstract fun queryCloudRecords(userId: String?, syncId: String): Flow<ArrayList<CloudRecordFile>>

    /** The cloud's copy of one record; null when the cloud has none. */
    abstract fun getRecordDetail(recordId: String): Flow<CloudRecordFile?>

    /** Deletes the records from the cloud; emits whether it did. */
    abstract fun deleteCloudRecords(recordIds: List<String>): Flow<Boolean>

    /** A new local record made from the cloud's copy. */
    abstract fun toRecordFile(cloudRecord: CloudRecordFile): RecordFile

    /** The local record with the cloud's copy merged in. */
    abstract fun mergeCloudRecord(localRecord: RecordFile, cloudRecord: CloudRecordFile): RecordFile

    /** The cloud's copy laid over the local record (a template for a new one). */
    abstract fun convertToRecordFile(cloudRecord: CloudRecordFile, localRecord: RecordFile): RecordFile
}
