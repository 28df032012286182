/*
 * Stores and reads translation records and their ASR segments through the DAO from RecordDatabase,
 * with suspend methods that move to Dispatchers.IO and mostly report through callbacks. Most of
 * those methods run their DAO work under one Mutex, so calls on the same instance do not
 * interleave; the plain lookups skip it. A record's row id is its translateId, ASR rows are linked
 * to it by translateId or recordId, and removing a record also deletes its ASR rows, its transfer
 * rows and its files. A caught SQLiteException is reported with code "10011"; other exceptions
 * reach the caller. The companion keeps one instance and builds a new one when
 * EfficiencyUtils.getUserId() changes.
 */
package com.calverex.smart.efficiency.translation.dbmanger

import android.content.Context
import android.database.sqlite.SQLiteException
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.efficiency.translation.api.bean.GetTranslateRecordsParam
import com.calverex.smart.efficiency.translation.api.bean.TranslateRealTimeResultBean
import com.calverex.smart.efficiency.translation.api.bean.TranslationRecords
import com.calverex.smart.efficiency.translation.api.bean.UpdateTranslateRecordParam
import com.calverex.smart.efficiency.translation.api.listener.ITranslateCallBack
import com.calverex.smart.efficiency.translation.bean.CreateAsrRecordParam
import com.calverex.smart.efficiency.translation.bean.CreateRecordParam
import com.calverex.smart.efficiency.translation.bean.UpdateAsrRecordParam
import com.calverex.smart.efficiency.translation.bean.UpdateRecordParam
import com.calverex.smart.efficiency.translation.dbmanger.bean.TranslationAsr
import com.calverex.smart.efficiency.translation.dbmanger.bean.TranslationRecord
import com.calverex.smart.efficiency.translation.utils.EfficiencyUtils
import com.calverex.smart.efficiency.translation.utils.FileUtils
import com.calverex.smart.sdk.api.IResultCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 本地数据库
 */
class RecordDbManger(context: Context) {

    //数据库
    private var database: RecordDatabase = RecordDatabase.getInstance(context)

    //dao层
    private var dao: RecordDao = database.recordDao()

    /**
     * Serializes the locked methods of this instance. Kotlin's Mutex is not reentrant, so code
     * that already holds it (as updateAsrResult does) may only call helpers that do not lock it,
     * such as getAsrByRequestId.
     */
    private val mutex = Mutex()

    companion object {

        private const val TAG = "efficiency_translation_RecordDbManger"

        // Error code passed to onError for every SQLiteException caught in this class.
        private const val DATA_BASE_ERROR = "10011"

        // Volatile so that the unlocked check in getInstance sees an instance that another thread
        // set inside the synchronized block.
        @Volatile
        private var instance: RecordDbManger? = null

        // User id the cached instance was built for; when it differs from the current one,
        // getInstance builds a new manager.
        private var cachedUserId: String? = null

        // Double-checked caching keyed by user id. For example, after user A's manager is cached,
        // a switch to user B makes both checks fail, so a new manager is built and replaces A's,
        // and later calls for B return the new one.
        fun getInstance(context: Context): RecordDbManger {

            // 检查缓存的实例是否有效
            if (instance != null && cachedUserId == EfficiencyUtils.getUserId()) {
                // Fast path with no lock when the instance matches the current user.
                return instance!!
            }

            // 加锁，仅在实例为空或用户变化时创建
            return synchronized(this) {
                // Reads the user id again inside the lock, so threads that race after a user
                // change build only one new manager.
                val currentUserId = EfficiencyUtils.getUserId()
                val current = instance
                if (current != null && cachedUserId == currentUserId) {
                    current
                } else {
                    RecordDbManger(context).also {
                        cachedUserId = currentUserId
                        instance = it
                    }
                }
            }
        }
    }

    /**
     * Copies the create parameters into a new entity, inserts it, and passes the value returned by
     * insertRecord to onSuccess. Other methods use that row id as translateId. The callback runs
     * on the IO thread while the mutex is still held.
     */
    suspend fun addTranslateRecord(file: CreateRecordParam, callback: ITranslateCallBack<Long>) {
        withContext(Dispatchers.IO) {
            mutex.withLock {
                val translationRecord = TranslationRecord().apply {
                    deviceId = file.deviceId
                    originalLanguage = file.originalLanguage
                    targetLanguage = file.targetLanguage
                    agentId = file.agentId
                    beginAt = file.beginAt
                    wavFilePath = file.wavFilePath
                    recordId = file.recordId
                    endAt = file.endAt
                    duration = file.duration
                    name = file.name
                }
                try {
                    val currentUserId = EfficiencyUtils.getUid()
                    // When getUid() returns null, uid keeps the entity's default. buildQuery adds
                    // "uid = ?" only for a non-null uid, so a row saved without one is left out of
                    // lists filtered by a later uid.
                    if (currentUserId != null) {
                        translationRecord.uid = currentUserId
                        L.i(TAG, "addTranslateRecord uid${currentUserId}")
                    }
                    L.i(TAG, "addTranslateRecord $translationRecord")
                    val id = dao.insertRecord(translationRecord)
                    callback.onSuccess(id)
                    L.i(TAG, "addTranslateRecord success")
                } catch (e: SQLiteException) {
                    L.e(TAG, "addTranslateRecord $e")
                    callback.onError(DATA_BASE_ERROR, "$e")
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Inserts an ASR segment identified by requestId, with its begin time and channel. No
     * translateId is set here; updateAsrResultTranslateId links segments to a record later through
     * recordId.
     */
    suspend fun addTranslationAsr(param: CreateAsrRecordParam, callback: IResultCallback) {
        withContext(Dispatchers.IO) {
            mutex.withLock {
                try {
                    val translationAsr = TranslationAsr().apply {
                        deviceId = param.deviceId
                        recordId = param.recordId
                        requestId = param.requestId
                        beginTime = param.beginTime
                        channel = param.channel
                    }
                    dao.insertAsr(translationAsr)
                    callback.onSuccess()
                    L.i(TAG, "addRecordAsr success")
                } catch (e: SQLiteException) {
                    L.e(TAG, "addRecordAsr $e")
                    e.printStackTrace()
                    callback.onError(DATA_BASE_ERROR, "$e")
                }
            }
        }
    }

    /**
     * Runs on the caller's thread without the mutex. updateAsrResult relies on this because it
     * calls this method while it already holds the lock.
     */
    fun getAsrByRequestId(requestId: String): TranslationAsr? {
        return dao.getAsrByRequestId(requestId)
    }

    /**
     * Logs the stack trace and rethrows, so any DAO exception reaches the caller and no callback
     * is involved.
     */
    suspend fun getAsrIdByRequestId(id: String): Int {
        return withContext(Dispatchers.IO) {
            try {
                dao.getAsrIdByRequestId(id)
            } catch (e: Exception) {
                e.printStackTrace()
                throw e
            }
        }
    }

    /**
     * Loads the ASR rows for translateId and turns each one into a result bean through
     * fillResultBean, with asrId taken from the row id. An empty table gives an empty list passed
     * to onSuccess.
     */
    suspend fun getAsrResult(
        translateId: Long,
        callback: ITranslateCallBack<List<TranslateRealTimeResultBean>>
    ) {
        withContext(Dispatchers.IO) {
            mutex.withLock {
                try {
                    val asrList = dao.getAsrListByTranslateId(translateId)
                    val resultList: MutableList<TranslateRealTimeResultBean> = mutableListOf()
                    asrList.forEach { asr ->
                        val resultBean = TranslateRealTimeResultBean()
                        EfficiencyUtils.fillResultBean(asr, resultBean)
                        // A null row id throws NullPointerException here. That is not an
                        // SQLiteException, so it skips onError and leaves the coroutine; withLock
                        // still releases the mutex.
                        resultBean.asrId = asr.id?.toLong()!!
                        resultList.add(resultBean)
                    }
                    callback.onSuccess(resultList)
                    L.i(TAG, "getAsrResult success resultList:$resultList")
                } catch (e: SQLiteException) {
                    L.e(TAG, "getAsrResult $e")
                    e.printStackTrace()
                    callback.onError(DATA_BASE_ERROR, "$e")
                }
            }
        }
    }

    /**
     * Declared non-null. Whatever the DAO throws is logged and rethrown.
     */
    suspend fun getRecordDetailById(id: Long): TranslationRecord {
        return withContext(Dispatchers.IO) {
            try {
                dao.getRecordById(id)
            } catch (e: Exception) {
                e.printStackTrace()
                throw e
            }
        }
    }

    /**
     * Builds a keyset-paged query and does not touch the database or the mutex. Example: uid "u",
     * deviceId "d1", lastFileId 50, limit 20 gives "SELECT * FROM translation_record WHERE uid = ?
     * AND deviceId = ? AND id < ? ORDER BY id DESC LIMIT ? " with the arguments [u, d1, 50, 20].
     */
    fun buildQuery(deviceId: String?, lastFileId: Int?, limit: Int?): SupportSQLiteQuery {
        val selection = mutableListOf<String>()
        val selectionArgs = mutableListOf<Any?>()
        val userId = EfficiencyUtils.getUid()
        if (userId != null) {
            selection.add("uid = ?")
            selectionArgs.add(userId)
        }
        L.i(TAG, "getFilesByParams userId:$userId")
        deviceId?.let {
            L.i(TAG, "selection.add(\"deviceId = ?\")")
            selection.add("deviceId = ?")
            selectionArgs.add(it)
        }
        // 如果有游标，过滤 id 小于游标的记录
        lastFileId?.let {
            // With ORDER BY id DESC, passing the smallest id of the previous page as the cursor
            // returns the next page of older rows.
            selection.add("id < ?")
            selectionArgs.add(it)
        }
        val queryArgs = selectionArgs.toTypedArray()
        // Null when there are no filters, so no WHERE keyword is added.
        val whereClause = if (selection.isNotEmpty()) selection.joinToString(" AND ") else null

        // 1. 定义基础 SQL 字符串
        val baseQuery = StringBuilder("SELECT * FROM translation_record")

        // 2. 动态拼接 WHERE 子句
        if (whereClause != null) {
            baseQuery.append(" WHERE ").append(whereClause)
        }

        // 3. 补上必须的 ORDER BY
        baseQuery.append(" ORDER BY id DESC")

        // The LIMIT placeholder comes last in the SQL, so its argument must also be added last.
        if (limit != null) {
            baseQuery.append(" LIMIT ? ")
        }

        // Adds the limit after the filter arguments, keeping the positional order in step with the
        // "?" placeholders.
        val updatedArgs = queryArgs.toMutableList().apply {
            limit?.let { add(it) }
        }

        val finalArgs = updatedArgs.toTypedArray()

        // 4. 构建 SupportSQLiteQuery
        L.i(TAG, "baseQuery: $baseQuery Args: $finalArgs")
        val query = SimpleSQLiteQuery(baseQuery.toString(), finalArgs)
        L.i(TAG, "getFilesByParams $query")
        return query
    }

    /**
     * Looks up a record's translateId from its recordId string; any exception is logged and
     * rethrown.
     */
    suspend fun getTranslateIdByRecordId(recordId: String): Long {
        return withContext(Dispatchers.IO) {
            try {
                dao.getTranslateIdByRecordId(recordId)
            } catch (e: Exception) {
                e.printStackTrace()
                throw e
            }
        }
    }

    /**
     * Loads one record and converts it with fillRecords. translateId is set from the requested id,
     * not read from the entity.
     */
    suspend fun getTranslateRecordDetail(
        id: Long,
        callback: ITranslateCallBack<TranslationRecords>
    ) {
        withContext(Dispatchers.IO) {
            mutex.withLock {
                try {
                    L.i(TAG, "getTranslateRecordDetail fileId:$id")
                    val file = dao.getRecordById(id)
                    val result = TranslationRecords()
                    EfficiencyUtils.fillRecords(file, result)
                    result.translateId = id
                    callback.onSuccess(result)
                    L.i(TAG, "success file:$file")
                    L.i(TAG, "success result:$result")
                } catch (e: SQLiteException) {
                    L.e(TAG, "getFile $e")
                    e.printStackTrace()
                    callback.onError(DATA_BASE_ERROR, "$e")
                }
            }
        }
    }

    /**
     * Builds the query from deviceId, lastId and pageSize outside the try block, then maps each
     * row to TranslationRecords with translateId set to the row id. A null id throws
     * NullPointerException, which does not reach onError.
     */
    suspend fun getTranslateRecordList(
        params: GetTranslateRecordsParam,
        callback: ITranslateCallBack<List<TranslationRecords>>
    ) {
        withContext(Dispatchers.IO) {
            mutex.withLock {
                L.i(TAG, "getTranslateRecordList params:$params")
                val dynamicQuery = buildQuery(params.deviceId, params.lastId, params.pageSize)
                try {
                    L.i(TAG, "getTranslateRecordList $dynamicQuery")
                    val fileList = dao.getRecordsByQuery(dynamicQuery)
                    L.i(TAG, "getRecordListByParams :$fileList")
                    val resultList = mutableListOf<TranslationRecords>()
                    fileList.forEach { file ->
                        val result = TranslationRecords()
                        EfficiencyUtils.fillRecords(file, result)
                        result.translateId = file.id?.toLong()!!
                        resultList.add(result)
                    }
                    callback.onSuccess(resultList)
                    L.i(TAG, "getTranslateRecordList success:$resultList")
                } catch (e: SQLiteException) {
                    e.printStackTrace()
                    callback.onError(DATA_BASE_ERROR, "$e")
                }
            }
        }
    }

    /**
     * Reads the record first because its recordId is needed to delete files after the rows are
     * gone. The record row, its ASR rows and its transfer rows are deleted by separate DAO calls
     * in that order.
     */
    suspend fun removeTranslateRecord(id: Long, callback: IResultCallback) {
        withContext(Dispatchers.IO) {
            mutex.withLock {
                try {
                    // 通过文件id获取文件所有信息
                    val file = dao.getRecordById(id)
                    L.i(
                        TAG,
                        "remove id:$id，name:${file.name},recordId:${file.recordId}"
                    )
                    // 删除该记录及其关联数据
                    dao.deleteRecord(id)
                    dao.deleteAsrByTranslateId(id)
                    dao.deleteTransferByTranslateId(id)
                    L.i(TAG, "db remove success")
                    // Deletes files only after all three database deletes succeed, and only when
                    // the record has a recordId.
                    file.recordId?.let {
                        FileUtils.deleteRecordFiles(it)
                    }
                    callback.onSuccess()
                } catch (e: SQLiteException) {
                    L.e(TAG, "remove $e")
                    e.printStackTrace()
                    callback.onError(DATA_BASE_ERROR, "$e")
                }
            }
        }
    }

    /**
     * Sets the summary status and then sets the modify time to the current epoch milliseconds.
     * There is no try/catch and no callback, so failures reach the caller.
     */
    suspend fun setSummaryStatus(translateId: Long, summaryStatus: Int) {
        withContext(Dispatchers.IO) {
            mutex.withLock {
                dao.updateSummaryStatus(translateId, summaryStatus)
                dao.updateModifyTime(translateId, System.currentTimeMillis())
                L.i(TAG, "setTransfer fileId:$translateId summaryStatus:$summaryStatus")
            }
        }
    }

    /**
     * Partial update. Only the fields that are non-null in the parameter overwrite the stored ASR
     * row; endTime and status are converted with toLong/toInt before saving.
     */
    suspend fun updateAsrResult(param: UpdateAsrRecordParam, callback: IResultCallback) {
        withContext(Dispatchers.IO) {
            mutex.withLock {
                try {
                    // 根据requestId获取数据库该asr记录的所有信息
                    val record = getAsrByRequestId(param.requestId)
                    if (record == null) {
                        callback.onError(
                            DATA_BASE_ERROR,
                            "can't find asr record"
                        )
                        // Exits only the withLock block after reporting the missing row, so
                        // onSuccess is not called and the mutex is released.
                        return@withLock
                    }
                    // 将对应的asr记录的endTime等所需信息根据requestId更新
                    param.endTime?.let { endTime -> record.endTime = endTime.toLong() }
                    param.asr?.let { asr -> record.asr = asr }
                    param.text?.let { text -> record.text = text }
                    param.status?.let { status -> record.status = status.toInt() }
                    dao.updateAsr(record)
                    callback.onSuccess()
                    L.i(
                        TAG + "_endTime",
                        "updateAsrResult success data:$record"
                    )
                } catch (e: SQLiteException) {
                    L.e(TAG, "updateAsrResult $e")
                    e.printStackTrace()
                    callback.onError(DATA_BASE_ERROR, "$e")
                }
            }
        }
    }

    /**
     * Sets translateId on the ASR rows that the DAO matches by recordId. This is how segments
     * saved by addTranslationAsr become visible to getAsrResult.
     */
    suspend fun updateAsrResultTranslateId(
        translateId: Long,
        recordId: String,
        callback: IResultCallback
    ) {
        withContext(Dispatchers.IO) {
            mutex.withLock {
                try {
                    // 更新translateId
                    dao.updateAsrTranslateId(
                        translateId = translateId,
                        recordId = recordId
                    )
                    callback.onSuccess()
                    L.i(
                        TAG,
                        "updateAsrResult success data:$"
                    )
                } catch (e: SQLiteException) {
                    L.e(TAG, "updateAsrResult $e")
                    e.printStackTrace()
                    callback.onError(DATA_BASE_ERROR, "$e")
                }
            }
        }
    }

    /**
     * A null translateId throws at the !! operator. The read runs outside the try block, so a
     * failed or missing read reaches the caller without invoking the callback. Only the non-null
     * name, summaryStatus, visit and remove values overwrite the stored record.
     */
    suspend fun updateTranslateRecord(
        fileUpdateParam: UpdateTranslateRecordParam,
        callback: IResultCallback
    ) {
        withContext(Dispatchers.IO) {
            mutex.withLock {
                // 获取到该translateId对应的数据库数据
                val file = dao.getRecordById(fileUpdateParam.translateId!!.toLong())
                fileUpdateParam.name?.let { name -> file.name = name }
                fileUpdateParam.summaryStatus?.let { summaryStatus -> file.summaryStatus = summaryStatus.toInt() }
                fileUpdateParam.visit?.let { visit -> file.visit = visit.toInt() }
                fileUpdateParam.remove?.let { remove -> file.remove = remove.toInt() }
                try {
                    L.i(TAG, "updateTranslateRecord $file")
                    dao.updateRecord(file)
                    callback.onSuccess()
                    L.i(TAG, "updateTranslateRecord success")
                } catch (e: SQLiteException) {
                    e.printStackTrace()
                    callback.onError(DATA_BASE_ERROR, "$e")
                }
            }
        }
    }

    /**
     * Reads the stored summary text for translateId and passes it to onSuccess.
     */
    suspend fun getTransferSummaryResult(
        translateId: Long,
        callback: ITranslateCallBack<String>
    ) {
        withContext(Dispatchers.IO) {
            mutex.withLock {
                try {
                    val text = dao.getSummaryText(translateId)
                    callback.onSuccess(text)
                    L.i(TAG, "getTransferSummaryResult success,text:$text")
                } catch (e: SQLiteException) {
                    L.e(TAG, "getTransferSummaryResult $e")
                    e.printStackTrace()
                    callback.onError(DATA_BASE_ERROR, "$e")
                }
            }
        }
    }

    /**
     * Writes the summary text for translateId through the DAO; a SQLiteException is reported
     * through onError.
     */
    suspend fun saveSummaryResult(translateId: Long, text: String, callback: IResultCallback) {
        withContext(Dispatchers.IO) {
            mutex.withLock {
                try {
                    dao.saveSummaryText(translateId, text)
                    callback.onSuccess()
                    L.i(TAG, "saveSummaryResult success")
                } catch (e: SQLiteException) {
                    L.e(TAG, "saveSummaryResult $e")
                    e.printStackTrace()
                    callback.onError(DATA_BASE_ERROR, "$e")
                }
            }
        }
    }

    /**
     * Unlike updateTranslateRecord, this overwrites endAt, duration and name even when they are
     * null, and it reports nothing. A SQLiteException from the update is only printed, while an
     * exception from the read reaches the caller.
     */
    suspend fun saveTranslateRecord(fileUpdateParam: UpdateRecordParam) {
        withContext(Dispatchers.IO) {
            mutex.withLock {
                val record = dao.getRecordById(fileUpdateParam.translationId)
                record.endAt = fileUpdateParam.endAt
                record.duration = fileUpdateParam.duration
                record.name = fileUpdateParam.name
                try {
                    L.i(TAG, "updateTranslateRecord $record")
                    dao.updateRecord(record)
                    L.i(TAG, "updateTranslateRecord success")
                } catch (e: SQLiteException) {
                    e.printStackTrace()
                }
            }
        }
    }
}
