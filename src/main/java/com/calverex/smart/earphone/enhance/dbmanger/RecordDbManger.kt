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
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The record database of the current user's recordings and their transcribed segments. Every
 * write takes [mutex].
 */
class RecordDbManger private constructor() {

    val mutex = Mutex()

    fun dao(): RecordDao = DaoFactory.getRecordDao()

    fun getDao(): RecordDao = dao()

    val database: RecordDao
        get() = dao()

    suspend fun addRecord(param: FileCreateParam, callback: IRecordCallBack<Long>) {
        mutex.withLock {
            try {
                val attribute = AttributeBitmap()
                    .setAsrState(param.asrState ?: 0)
                    .setTranscriptionState(param.transfer ?: 0)
                val record = RecordFile().apply {
                    recordId = param.recordId
                    name = param.name
                    uid = ThingHomeSdk.getUserInstance().user?.uid
                    deviceId = param.deviceId
                    deviceUniqueId = param.deviceUniqueId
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
                callback.onSuccess(record.fileId!!)
            } catch (e: SQLiteException) {
                L.e(TAG, "addRecord $e", e)
                callback.onError(RecordErrorCode.UNKNOWN.codeStr(), e.toString())
            }
        }
    }

    fun getRecordFile(fileId: Long): RecordFile? = dao().queryRecordFile(fileId)

    suspend fun updateAsrState(fileId: Long, asrState: Int) = updateRecord(fileId) {
        it.extAttribute = AttributeBitmap(it.extAttribute).setAsrState(asrState).value
    }

    suspend fun updateRecordAmplitude(fileId: Long, duration: Long, amplitude: String, needAsr: Boolean?, needTranslate: Boolean) =
        updateRecord(fileId) {
            it.duration = duration
            it.amplitude = (it.amplitude ?: "") + amplitude
            if (needTranslate) {
                it.extAttribute = AttributeBitmap(it.extAttribute).setTranslateState(AttributeBitmap.CommonState.DEALING.value).value
            }
        }

    suspend fun updateRecordSyncStatus(fileId: Long, status: Int) = updateRecord(fileId) {
        it.extAttribute = AttributeBitmap(it.extAttribute).setRecUpSyncState(status).value
    }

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

    private suspend fun updateRecord(fileId: Long, change: (RecordFile) -> Unit) {
        mutex.withLock {
            val record = dao().queryRecordFile(fileId) ?: return
            change(record)
            record.updateAt = System.currentTimeMillis()
            dao().updateRecord(record)
        }
    }

    companion object {
        private const val TAG = "AIBUDS_RECORD_RecordDbManger"
        private val INSTANCE by lazy { RecordDbManger() }

        @JvmStatic
        fun getInstance(context: Context): RecordDbManger = INSTANCE
    }
}
