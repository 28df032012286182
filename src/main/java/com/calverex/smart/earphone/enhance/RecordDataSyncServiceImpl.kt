/*
 * Converts between local RecordFile rows and CloudRecordFile beans and runs every cloud call
 * through one CloudSyncBusiness. Uploads go through upload, which builds the cloud bean with
 * toCloudRecord; uploadRecords also writes each record's sync result back into the record DB. The
 * query, detail and delete calls each emit one business result from a cold Flow that runs on the
 * IO dispatcher when collected. Cloud data comes down through convertToRecordFile, which
 * toRecordFile and mergeCloudRecord both use to copy fields and fold cloud states into the
 * extAttribute bitmap.
 */
package com.calverex.smart.earphone.enhance

import com.calverex.smart.ai.audio.sync.RecordDataSyncService
import com.calverex.smart.ai.audio.sync.bean.CloudRecordFile
import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.ai.db.utils.AttributeBitmap
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.business.CloudSyncBusiness
import com.calverex.smart.earphone.enhance.dbmanger.RecordDbManger
import com.calverex.smart.earphone.enhance.utils.Logger
import com.calverex.smart.thingmodule_annotation.ThingService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * Syncs the record DB's records with the cloud: their metadata up and down, and deletions.
 */
@ThingService
class RecordDataSyncServiceImpl : RecordDataSyncService() {

    companion object {
        private const val TAG = "earphone_enhance_RecordDataSyncServiceImpl"
    }

    /**
     * Created on first use and then shared by every upload, query and delete call of this service.
     */
    private val business by lazy { CloudSyncBusiness() }

    /**
     * Resolved against the application context on first use; only uploadRecords needs it, to store
     * per-record sync status.
     */
    private val dbManager by lazy { RecordDbManger.getInstance(MicroContext.getApplication()) }

    /**
     * Nothing is uploaded until the flow is collected; it then emits exactly one Boolean, computed
     * on the IO dispatcher.
     */
    override fun syncRecord(file: RecordFile): Flow<Boolean> = flow {
        emit(upload(file))
    }.flowOn(Dispatchers.IO)

    /**
     * Never throws: a record without a recordId gives false before any network call, and any
     * exception from the business call is logged and also becomes false.
     */
    private fun upload(file: RecordFile): Boolean {
        if (file.recordId.isNullOrEmpty()) {
            Logger.error(TAG, "syncRecord: record ${file.fileId} has no record id")
            return false
        }
        return runCatching { business.uploadRecord(toCloudRecord(file)) }
            .onFailure { Logger.error(TAG, "syncRecord: ${it.message}") }
            .getOrDefault(false)
    }

    /**
     * Uploads one after another on the caller's thread, with no dispatcher switch. Every record is
     * tried even after a failure, and the result is true only if all succeed, so an empty list
     * gives true.
     */
    override suspend fun uploadRecords(records: List<RecordFile>): Boolean {
        var all = true
        records.forEach { record ->
            val success = upload(record)
            // The upload has already run before this line, so a failure never skips later records;
            // writing all && upload(record) instead would stop uploading after the first false.
            all = all && success
            // A record without a fileId is still uploaded, but its status is not stored. Example:
            // three records where the second fails store SUCCEED, FAILED and SUCCEED, and the
            // method returns false.
            record.fileId?.let {
                dbManager.updateRecordSyncStatus(
                    it,
                    if (success) AttributeBitmap.CommonState.DEAL_SUCCEED.value else AttributeBitmap.CommonState.DEAL_FAILED.value
                )
            }
        }
        return all
    }

    override fun queryCloudRecords(userId: String?, syncId: String): Flow<ArrayList<CloudRecordFile>> = flow {
        val records = business.listRecords(userId, syncId)
        // A null list ends the flow without emitting, so the collector gets no value rather than
        // an empty list.
        if (records != null) {
            emit(records)
        }
    }.flowOn(Dispatchers.IO)

    override fun getRecordDetail(recordId: String): Flow<CloudRecordFile?> = flow {
        // Emits null when the business call finds no detail.
        emit(business.recordDetail(recordId))
    }.flowOn(Dispatchers.IO)

    override fun deleteCloudRecords(recordIds: List<String>): Flow<Boolean> = flow {
        emit(business.deleteRecords(recordIds))
    }.flowOn(Dispatchers.IO)

    override fun toRecordFile(cloudRecord: CloudRecordFile): RecordFile {
        val record = RecordFile()
        record.recordId = cloudRecord.recordId
        // The bitmap starts from 0, so a new cloud-only row has just the from-cloud and down-sync
        // bits set before the cloud states are added.
        record.extAttribute = AttributeBitmap(0L).setFromCloud(true).setRecDownSyncState(true).value
        return convertToRecordFile(cloudRecord, record)
    }

    /**
     * convertToRecordFile returns the same instance, so localRecord itself is changed. The up-sync
     * and down-sync bits are then set on top of the bits already there.
     */
    override fun mergeCloudRecord(localRecord: RecordFile, cloudRecord: CloudRecordFile): RecordFile {
        val merged = convertToRecordFile(cloudRecord, localRecord)
        merged.extAttribute = AttributeBitmap(merged.extAttribute)
            .setRecUpSyncState(AttributeBitmap.CommonState.DEAL_SUCCEED.value)
            .setRecDownSyncState(true)
            .value
        return merged
    }

    /**
     * Only non-null cloud values replace local ones, and recordId is copied in every case. The
     * returned object is localRecord itself, not a copy.
     */
    override fun convertToRecordFile(cloudRecord: CloudRecordFile, localRecord: RecordFile): RecordFile {
        return localRecord.apply {
            recordId = cloudRecord.recordId
            cloudRecord.name?.let { name = it }
            cloudRecord.deviceId?.let { deviceId = it }
            cloudRecord.duration?.let { duration = it }
            cloudRecord.recordType?.let { recordType = it }
            cloudRecord.amplitude?.let { amplitude = it }
            cloudRecord.audioLang?.let { audioLang = it }
            cloudRecord.translateLang?.let { translateLang = it }
            cloudRecord.transferResult?.let { transferResult = it }
            cloudRecord.summaryResult?.let { summaryResult = it }
            cloudRecord.imageUrl?.let { imageUrl = it }
            cloudRecord.storageKey?.let { storageKey = it }
            // An existing local path is never replaced; the cloud file name fills it only when it
            // is null or empty.
            if (filePath.isNullOrEmpty()) {
                filePath = cloudRecord.fileName
            }
            cloudRecord.updateAt?.let { updateAt = it }
            // All three processing states are taken from the cloud bean unchanged and written into
            // the record's existing bitmap.
            val attribute = AttributeBitmap(extAttribute)
                .setTranscriptionState(cloudRecord.transferState)
                .setSummaryState(cloudRecord.summaryState)
                .setTranslateState(cloudRecord.translateState)
            // The audio up-sync bit is set only when the cloud bean has an audio object key;
            // otherwise the bit keeps its old value and is not cleared.
            if (!cloudRecord.audioObjectKey.isNullOrEmpty()) {
                attribute.setAudioUpSyncState(AttributeBitmap.CommonState.DEAL_SUCCEED.value)
            }
            extAttribute = attribute.value
        }
    }

    /**
     * The reverse of convertToRecordFile: filePath goes out as fileName, and the three states are
     * read back from the bitmap.
     */
    private fun toCloudRecord(file: RecordFile): CloudRecordFile {
        val attribute = AttributeBitmap(file.extAttribute)
        return CloudRecordFile().apply {
            recordId = file.recordId ?: ""
            name = file.name
            deviceId = file.deviceId
            duration = file.duration
            recordType = file.recordType
            amplitude = file.amplitude
            audioLang = file.audioLang
            translateLang = file.translateLang
            transferResult = file.transferResult
            summaryResult = file.summaryResult
            imageUrl = file.imageUrl
            storageKey = file.storageKey
            fileName = file.filePath
            transferState = attribute.transcriptionState
            summaryState = attribute.summaryState
            translateState = attribute.translateState
            // A record with no update time is sent with the current time in milliseconds.
            updateAt = file.updateAt ?: System.currentTimeMillis()
        }
    }
}
