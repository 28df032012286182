/*
 * Keeps the current user's recordings and their ASR segments in the database behind RecordDao,
 * through one lazily created instance. Writes are suspend functions that take the shared Mutex,
 * read the row again inside the lock, change it, stamp updateAt and write it back, so concurrent
 * updates of one record do not overwrite each other. Most plain reads go to the DAO without the
 * lock. Results and errors reach callers through callbacks, and only SQLiteException is turned
 * into RecordErrorCode.UNKNOWN. A missing record is either reported as "record not exist" or
 * silently skipped, depending on the method.
 */
package com.calverex.smart.earphone.enhance.dbmanger

import android.content.Context
import android.database.sqlite.SQLiteException
import com.calverex.smart.ai.db.DaoFactory
import com.calverex.smart.ai.db.dao.RecordDao
import com.calverex.smart.ai.db.entity.RecordAsr
import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.ai.db.utils.AttributeBitmap
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.bean.FileCreateParam
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.earphone.enhance.common.constant.RecordErrorCode
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.home.sdk.callback.IThingResultCallback
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The record database of the current user's recordings and their transcribed segments. Every
 * write takes [mutex].
 */
class RecordDbManger private constructor() {

    /**
     * kotlinx Mutex is not reentrant: code running under it, such as an updateAttributes change,
     * must not call another method that locks it, or it waits forever.
     */
    val mutex = Mutex()

    /**
     * Fetched from DaoFactory on every call instead of being held.
     */
    fun dao(): RecordDao = DaoFactory.getRecordDao()

    /** Opens the record database, creating or upgrading its tables. */
    fun init() {
        // Reading writableDatabase is what makes the helper open the database.
        dao().writableDatabase
    }

    /**
     * Same DAO as dao() and database.
     */
    fun getDao(): RecordDao = dao()

    val database: RecordDao
        get() = dao()

    /**
     * Inserts a new row from param under the lock and passes its generated file id to the
     * callback.
     */
    suspend fun addRecord(param: FileCreateParam, callback: IRecordCallBack<Long>) {
        mutex.withLock {
            try {
                // A missing ASR or transcription state counts as 0 in the packed attribute bits.
                val attribute = AttributeBitmap()
                    .setAsrState(param.asrState ?: 0)
                    .setTranscriptionState(param.transfer ?: 0)
                val record = RecordFile().apply {
                    recordId = param.recordId
                    name = param.name
                    // Null when no user is logged in; the row is then saved with no uid.
                    uid = ThingHomeSdk.getUserInstance().user?.uid
                    deviceId = param.deviceId
                    deviceUniqueId = param.deviceUniqueId
                    // The param's fileName becomes the stored file path.
                    filePath = param.fileName
                    duration = param.duration
                    audioFormat = param.audioFormat
                    transferType = param.transferType
                    recordType = param.recordType
                    amplitude = param.amplitudes
                    extAttribute = attribute.value
                    updateAt = System.currentTimeMillis()
                }
                dao().insertAll(listOf(record))
                // Relies on insertAll filling fileId into the entity; only SQLiteException is
                // caught, so an exception from this !! reaches the caller.
                callback.onSuccess(record.fileId!!)
            } catch (e: SQLiteException) {
                L.e(TAG, "addRecord $e", e)
                callback.onError(RecordErrorCode.UNKNOWN.codeStr(), e.toString())
            }
        }
    }

    /** Adds a record on the calling thread; the callback gets its file id. */
    fun addFileSync(param: FileCreateParam, callback: IThingResultCallback<Long>) {
        // Blocks the calling thread until the lock is free and the insert has run.
        runBlocking {
            addRecord(param, object : IRecordCallBack<Long> {
                override fun onSuccess(result: Long) = callback.onSuccess(result)

                override fun onError(errorCode: String?, errorMsg: String?) = callback.onError(errorCode, errorMsg)
            })
        }
    }

    /**
     * Plain reads, done without the lock.
     */
    fun getRecordFile(fileId: Long): RecordFile? = dao().queryRecordFile(fileId)

    fun queryRecord(recordId: String): RecordFile? = dao().getRecordByRecordId(recordId)

    /** Deletes the records' files and rows; emits whether it did. */
    fun removeRecords(ids: List<Long>): Flow<Boolean> = channelFlow { removeRecordsFromDatabase(ids, this) }

    /** Marks the records deleted; emits whether it did. */
    fun softDeleteRecords(ids: List<Long>): Flow<Boolean> = channelFlow { softDeleteRecordsBody(this@RecordDbManger, ids) }

    /**
     * Rewrites only the ASR bits of the packed attributes.
     */
    suspend fun updateAsrState(fileId: Long, asrState: Int) = updateRecord(fileId) {
        it.extAttribute = AttributeBitmap(it.extAttribute).setAsrState(asrState).value
    }

    /**
     * Replaces duration but appends amplitude: stored "3,5," plus "7," gives "3,5,7,".
     * needTranslate also marks translation as DEALING.
     */
    suspend fun updateRecordAmplitude(fileId: Long, duration: Long, amplitude: String, needAsr: Boolean?, needTranslate: Boolean) =
        updateRecord(fileId) {
            it.duration = duration
            it.amplitude = (it.amplitude ?: "") + amplitude
            if (needTranslate) {
                it.extAttribute = AttributeBitmap(it.extAttribute).setTranslateState(AttributeBitmap.CommonState.DEALING.value).value
            }
        }

    /**
     * Stores status in the upload sync bits.
     */
    suspend fun updateRecordSyncStatus(fileId: Long, status: Int) = updateRecord(fileId) {
        it.extAttribute = AttributeBitmap(it.extAttribute).setRecUpSyncState(status).value
    }

    /**
     * Inserts one ASR segment row; updateAsr later finds it by requestId and offset.
     */
    suspend fun saveAsr(deviceId: String, recordId: String, requestId: String, offset: Int, tag: Int, state: Int, callback: IResultCallback) {
        mutex.withLock {
            try {
                dao().insertAsr(RecordAsr().apply {
                    this.deviceId = deviceId
                    this.recordId = recordId
                    this.requestId = requestId
                    this.offset = offset
                    this.tag = tag
                    this.state = state
                })
                callback.onSuccess()
            } catch (e: SQLiteException) {
                callback.onError(RecordErrorCode.UNKNOWN.codeStr(), e.toString())
            }
        }
    }

    /**
     * Fills in the text and the translation of the segment with this requestId and offset; asr and
     * translate may be null.
     */
    suspend fun updateAsr(requestId: String, offset: Int, asr: String?, translate: String?, callback: IResultCallback) {
        mutex.withLock {
            try {
                dao().updateAsr(requestId, offset, asr, translate)
                callback.onSuccess()
            } catch (e: SQLiteException) {
                callback.onError(RecordErrorCode.UNKNOWN.codeStr(), e.toString())
            }
        }
    }

    /** The transcribed segments of a record, optionally of one device or request only. */
    fun getAsrList(deviceId: String?, recordId: String, requestId: String?): List<RecordAsr> =
        dao().getAsrListByRecordId(recordId).filter {
            (deviceId == null || it.deviceId == deviceId) && (requestId == null || it.requestId == requestId)
        }

    /** The record of a cloud key, -1 when there is none. */
    fun findFileIdByKey(key: String): Long? = dao().getRecordByRecordId(key)?.fileId ?: -1L

    /** The record whose storage key is this, as an older upload saved it. */
    fun findFileIdFallback(key: String): Long? = dao().getRecordByStorageKey(key)?.fileId

    /**
     * Stores the cloud storage key, which findFileIdFallback searches by.
     */
    suspend fun saveKey(key: String, fileId: Long) = updateRecord(fileId) { it.storageKey = key }

    /**
     * change edits a bitmap decoded from the stored value, and whatever it leaves is written back;
     * the change runs under the lock.
     */
    suspend fun updateAttributes(fileId: Long, change: (AttributeBitmap) -> Unit) = updateRecord(fileId) {
        val attribute = AttributeBitmap(it.extAttribute)
        change(attribute)
        it.extAttribute = attribute.value
    }

    /**
     * Passes an UpdateAsrStateAction built from asrState as the change.
     */
    suspend fun setAsrState(fileId: Long, asrState: Int) = updateAttributes(fileId, UpdateAsrStateAction(asrState))

    suspend fun setCloudTranscription(fileId: Long, cloudTranscription: Int) = updateRecord(fileId) {
        it.cloudTranscription = cloudTranscription
    }

    /**
     * Both languages are overwritten, so a null clears one.
     */
    suspend fun updateLang(fileId: Long, audioLang: String?, translateLang: String?) = updateRecord(fileId) {
        it.audioLang = audioLang
        it.translateLang = translateLang
    }

    /**
     * Fails with "record not exist" when fileId has no row.
     */
    suspend fun updateTransferResult(fileId: Long, text: String, callback: IResultCallback) =
        saveText(fileId, callback) { it.transferResult = text }

    suspend fun setSummaryResult(fileId: Long, text: String, callback: IResultCallback) =
        saveText(fileId, callback) { it.summaryResult = text }

    /** The stored transcription of a record, "" when it has none yet. */
    suspend fun queryTransferResult(fileId: Long, callback: IRecordCallBack<String>) =
        queryText(fileId, callback) { it.transferResult }

    /**
     * Works like queryTransferResult but for the summary, and also gives "" when the summary is
     * unset.
     */
    suspend fun queryTransferSummaryResult(fileId: Long, callback: IRecordCallBack<String>) =
        queryText(fileId, callback) { it.summaryResult }

    /**
     * Writes the whole given entity as it is, only stamping updateAt. There is no fresh read under
     * the lock, so fields that another writer changed meanwhile are overwritten.
     */
    suspend fun updateRecord(record: RecordFile) {
        mutex.withLock {
            record.updateAt = System.currentTimeMillis()
            dao().updateRecord(record)
        }
    }

    /** Marks the record changed for its cover image, then calls back. */
    suspend fun updateRecordImage(fileId: Long, callback: () -> Unit) {
        // An empty change still stamps updateAt; when there is no row nothing is written, yet the
        // callback still runs.
        updateRecord(fileId) {}
        callback()
    }

    private suspend fun saveText(fileId: Long, callback: IResultCallback, change: (RecordFile) -> Unit) {
        try {
            // The existence check runs before and outside the lock; updateRecord reads the row
            // again inside it.
            if (dao().queryRecordFile(fileId) == null) {
                callback.onError(RecordErrorCode.UNKNOWN.codeStr(), "record not exist")
                return
            }
            updateRecord(fileId, change)
            callback.onSuccess()
        } catch (e: SQLiteException) {
            // Also catches an SQLiteException thrown inside updateRecord.
            callback.onError(RecordErrorCode.UNKNOWN.codeStr(), e.toString())
        }
    }

    private suspend fun queryText(fileId: Long, callback: IRecordCallBack<String>, text: (RecordFile) -> String?) {
        val record = mutex.withLock {
            try {
                dao().queryRecordFile(fileId)
            } catch (e: SQLiteException) {
                callback.onError(RecordErrorCode.UNKNOWN.codeStr(), e.toString())
                // A non-local return: it ends queryText right after onError, and withLock still
                // releases the lock.
                return
            }
        }
        if (record == null) {
            callback.onError(RecordErrorCode.UNKNOWN.codeStr(), "record not exist")
        } else {
            // A row with no text yet gives "", not an error.
            callback.onSuccess(text(record) ?: "")
        }
    }

    private suspend fun updateRecord(fileId: Long, change: (RecordFile) -> Unit) {
        mutex.withLock {
            // A missing row ends the update with no error and no write.
            val record = dao().queryRecordFile(fileId) ?: return
            change(record)
            // Every change, even an empty one, refreshes updateAt.
            record.updateAt = System.currentTimeMillis()
            dao().updateRecord(record)
        }
    }

    companion object {
        private const val TAG = "AIBUDS_RECORD_RecordDbManger"
        /**
         * Created once on first use; the default lock of lazy makes that single creation hold
         * across threads.
         */
        private val INSTANCE by lazy { RecordDbManger() }

        @JvmStatic
        fun getInstance(context: Context): RecordDbManger = INSTANCE
    }
}
