/*
 * Implements the record DB service over two stores: records through RecordDbManger, and
 * record-to-directory links through a separate directory DAO. Each public operation launches on a
 * shared IO scope and answers through its callback, so calls return at once. Record row writes
 * hold db.mutex. After a change, the registered file-update callbacks get RecordUpdateInfo
 * snapshots read back from the DB. Deletes take their snapshots before removing rows, because a
 * fully removed record could no longer be read.
 */
package com.calverex.smart.earphone.enhance

import com.calverex.smart.ai.db.dao.RecordDirectoryDao
import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.api.AbsRecordDbManagerService
import com.calverex.smart.earphone.enhance.api.bean.CountFilesParam
import com.calverex.smart.earphone.enhance.api.bean.DirectoriesParam
import com.calverex.smart.earphone.enhance.api.bean.DirectoryCreateParam
import com.calverex.smart.earphone.enhance.api.bean.DirectoryResult
import com.calverex.smart.earphone.enhance.api.bean.DirectoryUpdateParam
import com.calverex.smart.earphone.enhance.api.bean.FileCreateParam
import com.calverex.smart.earphone.enhance.api.bean.FileTransferItem
import com.calverex.smart.earphone.enhance.api.bean.FileUpdateParam
import com.calverex.smart.earphone.enhance.api.bean.FilesParam
import com.calverex.smart.earphone.enhance.api.bean.RecordTransferRealTimeResult
import com.calverex.smart.earphone.enhance.api.bean.RecordTransferResultBean
import com.calverex.smart.earphone.enhance.api.bean.RemoveParam
import com.calverex.smart.earphone.enhance.api.bean.def.RecordOperateDef
import com.calverex.smart.earphone.enhance.api.bean.ttt.RecordUpdateInfo
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.earphone.enhance.api.listener.IRecordFileUpdateCallback
import com.calverex.smart.earphone.enhance.common.constant.RecordErrorCode
import com.calverex.smart.earphone.enhance.dbmanger.RecordDbManger
import com.calverex.smart.earphone.enhance.dbmanger.getTransferRealTimeResult
import com.calverex.smart.earphone.enhance.dbmanger.setSummary
import com.calverex.smart.earphone.enhance.dbmanger.setTransfer
import com.calverex.smart.earphone.enhance.dbmanger.setTranslateState
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.thingmodule_annotation.ThingService
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

/**
 * The note records of the record DB and their directories, as the note mini app reads and edits them;
 * each change is told to the file-update callbacks.
 */
@ThingService
class RecordDbManagerServiceImpl : AbsRecordDbManagerService() {

    /**
     * A getter, so the singleton is looked up again on every access instead of being held.
     */
    private val db get() = RecordDbManger.getInstance(MicroContext.getApplication())
    private val directories by lazy { RecordDirectoryDao(MicroContext.getApplication(), "ai_record_directory.db") }
    /**
     * Every public operation launches here, so two calls can finish in either order.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * A copy-on-write list, so notify can iterate while callbacks are added or removed on other
     * threads.
     */
    private val updateCallbacks = CopyOnWriteArrayList<IRecordFileUpdateCallback<List<RecordUpdateInfo>>>()

    override fun addFileUpdateCallback(callback: IRecordFileUpdateCallback<List<RecordUpdateInfo>>) {
        // Registering the same callback again adds no second entry.
        if (!updateCallbacks.contains(callback)) updateCallbacks.add(callback)
    }

    override fun removeFileUpdateCallback(callback: IRecordFileUpdateCallback<List<RecordUpdateInfo>>) {
        updateCallbacks.remove(callback)
    }

    override fun addDirectory(param: DirectoryCreateParam, callback: IResultCallback) = io(callback) {
        // The DAO gives -1 when the insert fails, which io turns into an error callback.
        directories.insert(param.name, param.icon, param.color) != -1L
    }

    override fun updateDirectory(param: DirectoryUpdateParam, callback: IResultCallback) = io(callback) {
        directories.update(param.directoryId, param.name, param.icon, param.color)
    }

    override fun removeDirectory(directoryId: Long, callback: IResultCallback) = io(callback) {
        directories.delete(directoryId)
    }

    override fun getDirectories(param: DirectoriesParam, callback: IRecordCallBack<List<DirectoryResult>>) {
        scope.launch {
            // fileDirectories maps fileId to directoryId, so this counts files per directory.
            // Example: {1→7, 2→7, 3→9} gives 7→2 and 9→1; a directory with no files gets 0.
            val counts = directories.fileDirectories().values.groupingBy { it }.eachCount()
            val list = directories.queryAll().map { row ->
                DirectoryResult().apply {
                    // Rows are positional arrays: id, name, icon, color.
                    directoryId = row[0] as Long
                    name = row[1] as String?
                    icon = row[2] as String?
                    color = row[3] as String?
                    fileCount = counts[directoryId] ?: 0
                }
            }
            // orderBy 1 sorts by name, with a null name sorting as ""; any other value keeps the
            // DAO's order.
            val sorted = if (param.orderBy == 1) list.sortedBy { it.name ?: "" } else list
            // asc 0 reverses whichever order was chosen; any other value keeps it.
            callback.onSuccess(if (param.asc == 0) sorted.reversed() else sorted)
        }
    }

    override fun addFile(param: FileCreateParam, callback: IResultCallback) {
        scope.launch {
            db.addRecord(param, object : IRecordCallBack<Long> {
                override fun onSuccess(result: Long) {
                    callback.onSuccess()
                    // The id addRecord returns is the new record's fileId, so listeners hear of
                    // the row that was just created.
                    notify(RecordOperateDef.ADD, listOf(result))
                }

                override fun onError(errorCode: String?, errorMsg: String?) = callback.onError(errorCode, errorMsg)
            })
        }
    }

    override fun updateFile(param: FileUpdateParam, callback: IResultCallback) {
        scope.launch {
            val record = db.getRecordFile(param.fileId)
            if (record == null) {
                // An unknown fileId ends the call here with an error, before anything is written.
                callback.onError(RecordErrorCode.UNKNOWN.codeStr(), "no record ${param.fileId}")
                return@launch
            }
            // Only non-null fields overwrite the stored row, but updateAt is always set to now.
            db.mutex.withLock {
                param.name?.let { record.name = it }
                param.fileName?.let { record.filePath = it }
                param.amplitudes?.let { record.amplitude = it }
                param.storageKey?.let { record.storageKey = it }
                param.visit?.let { record.visit = it }
                record.updateAt = System.currentTimeMillis()
                db.dao().updateRecord(record)
                // The soft delete comes after the update, so the hidden row still keeps the new
                // values.
                if (param.remove == true) db.dao().softDelete(param.fileId)
            }
            // The transfer and directory changes run after the mutex is released.
            param.transfer?.let { db.setTransfer(param.fileId, it) }
            param.directoryId?.let { directories.setDirectory(param.fileId, it) }
            callback.onSuccess()
            notify(RecordOperateDef.UPDATE, listOf(param.fileId))
        }
    }

    override fun batchUpdateTransfer(items: List<FileTransferItem>, callback: IResultCallback) {
        scope.launch {
            // Each item applies only its non-null parts. Success is reported for the whole batch,
            // and notify drops ids whose records it cannot find.
            items.forEach { item ->
                item.transfer?.let { db.setTransfer(item.fileId, it) }
                item.summary?.let { db.setSummary(item.fileId, it) }
                item.translate?.let { db.setTranslateState(item.fileId, it) }
            }
            callback.onSuccess()
            notify(RecordOperateDef.UPDATE, items.map { it.fileId })
        }
    }

    /**
     * A single remove is a one-item removeFileList.
     */
    override fun removeFile(param: RemoveParam, callback: IResultCallback) = removeFileList(listOf(param), callback)

    /** A full delete removes the record and its segments; otherwise the record is marked deleted. */
    override fun removeFileList(params: List<RemoveParam>, callback: IResultCallback) {
        scope.launch {
            // Unknown fileIds are dropped without error, and success is still reported.
            val removed = params.filter { db.getRecordFile(it.fileId) != null }
            // Snapshots are taken before deleting, because a full delete makes getRecordFile
            // return null and the info would be lost.
            val infos = removed.mapNotNull { info(it.fileId) }
            db.mutex.withLock {
                removed.forEach {
                    if (it.isDeleteAll) {
                        db.dao().remove(listOf(it.fileId))
                        // Only a full delete unlinks the file from its directory; a soft-deleted
                        // file keeps its link and still counts in getDirectories.
                        directories.removeFile(it.fileId)
                    } else {
                        db.dao().softDelete(it.fileId)
                    }
                }
            }
            callback.onSuccess()
            // Sent straight to onOperate instead of through notify, since notify would read the
            // rows again after they are gone.
            if (infos.isNotEmpty()) updateCallbacks.forEach { it.onOperate(RecordOperateDef.DELETE, infos) }
        }
    }

    override fun countFiles(param: CountFilesParam, callback: IRecordCallBack<Int>) {
        scope.launch {
            // Uses the same filter as getFiles, except for the transfer state.
            callback.onSuccess(select(param.directoryId, param.recordType, param.deviceId, null, param.source, param.remove).size)
        }
    }

    override fun getFiles(param: FilesParam, callback: IRecordCallBack<List<RecordTransferResultBean>>) {
        scope.launch {
            val records = select(param.directoryId, param.recordType, param.deviceId, param.transfer, param.source, param.remove)
            // orderBy 1 sorts by name; otherwise it sorts by updateAt, with null treated as 0.
            val sorted = if (param.orderBy == 1) records.sortedBy { it.name ?: "" } else records.sortedBy { it.updateAt ?: 0L }
            // Here asc 1 means ascending and any other value descending, unlike getDirectories,
            // where only 0 reverses.
            var list = if (param.asc == 1) sorted else sorted.reversed()
            // lastFileId is a cursor: the page starts after the matching file. If that file is not
            // found, the page starts at the beginning.
            param.lastFileId?.let { last ->
                val at = list.indexOfFirst { it.fileId == last.toLong() }
                if (at >= 0) list = list.drop(at + 1)
            }
            // A null or non-positive pageSize means no limit. Example: sorted ids [5,3,9,2] with
            // lastFileId 3 and pageSize 1 give [9].
            param.pageSize?.takeIf { it > 0 }?.let { list = list.take(it) }
            callback.onSuccess(list.map { toBean(it, 0) })
        }
    }

    override fun getFile(fileId: Long, amplitudeMaxCount: Int, callback: IRecordCallBack<RecordTransferResultBean>) {
        scope.launch { answer(db.getRecordFile(fileId), amplitudeMaxCount, callback) }
    }

    override fun getFileByRecordId(recordId: String, amplitudeMaxCount: Int, callback: IRecordCallBack<RecordTransferResultBean>) {
        scope.launch { answer(db.dao().getRecordByRecordId(recordId), amplitudeMaxCount, callback) }
    }

    override fun getRealTimeResult(fileId: Long?, recordId: String?, asrId: Long?, callback: IRecordCallBack<List<RecordTransferRealTimeResult>>) {
        scope.launch {
            // A given recordId is preferred; otherwise the recordId of the record found by fileId
            // is used, and "" if neither is available.
            val key = recordId ?: fileId?.let { db.getRecordFile(it)?.recordId } ?: ""
            callback.onSuccess(db.getTransferRealTimeResult(fileId?.toString() ?: "", key, asrId?.toString() ?: ""))
        }
    }

    override fun saveSummaryResult(recordTransferId: Long, text: String, callback: IResultCallback) {
        scope.launch { db.setSummaryResult(recordTransferId, text, callback) }
    }

    override fun saveRecognizeResult(recordTransferId: Long, text: String, callback: IResultCallback) {
        scope.launch { db.updateTransferResult(recordTransferId, text, callback) }
    }

    override fun saveRealTimeRecognizeResult(asrId: Long, text: String?, asr: String?, translate: String?, callback: IResultCallback) = io(callback) {
        // The ASR row is written under the same mutex as record rows; the DAO's Boolean decides
        // success.
        db.mutex.withLock { db.dao().updateAsrById(asrId, text, asr, translate) }
    }

    /**
     * Loads every record and filters in memory. remove true keeps only soft-deleted records, and
     * null or false keeps only the others. An empty deviceId means no device filter, and source 1
     * selects records from the cloud while 0 selects local ones.
     */
    private fun select(directoryId: Long?, recordType: Int?, deviceId: String?, transfer: Int?, source: Int?, remove: Boolean?): List<RecordFile> {
        val deleted = db.dao().softDeletedIds.toSet()
        val inDirectory = directoryId?.let { id -> directories.fileDirectories().filterValues { it == id }.keys }
        return db.dao().getAllRecords().filter {
            (it.fileId in deleted) == (remove == true) &&
                (inDirectory == null || it.fileId in inDirectory) &&
                (recordType == null || it.recordType == recordType) &&
                (deviceId.isNullOrEmpty() || it.deviceId == deviceId) &&
                (transfer == null || it.transferStateByAttr == transfer) &&
                (source == null || (if (it.isFromCloud) 1 else 0) == source)
        }
    }

    private fun answer(record: RecordFile?, amplitudeMaxCount: Int, callback: IRecordCallBack<RecordTransferResultBean>) {
        if (record == null) {
            callback.onError(RecordErrorCode.UNKNOWN.codeStr(), "no such record")
        } else {
            callback.onSuccess(toBean(record, amplitudeMaxCount))
        }
    }

    private fun toBean(record: RecordFile, amplitudeMaxCount: Int): RecordTransferResultBean {
        // The amplitude text is comma-separated, and empty pieces are dropped.
        val amplitudes = record.amplitude?.split(",")?.filter { it.isNotEmpty() }.orEmpty()
        return RecordTransferResultBean(
            fileId = record.fileId,
            recordId = record.recordId ?: "",
            name = record.name,
            duration = record.duration ?: 0L,
            amplitudes = if (amplitudeMaxCount <= 0 || amplitudes.size <= amplitudeMaxCount) amplitudes
            else List(amplitudeMaxCount) { amplitudes[it * amplitudes.size / amplitudeMaxCount] },
            transfer = record.transferResult,
            summary = record.summaryResult,
        )
    }

    /**
     * Null when the record no longer exists, so callers with mapNotNull skip it; asrStatus is
     * always 0.
     */
    private fun info(fileId: Long): RecordUpdateInfo? = db.getRecordFile(fileId)?.let {
        RecordUpdateInfo(
            recordId = it.recordId ?: "",
            name = it.name ?: "",
            cloudSyncStatus = it.cloudSyncStatus,
            transferStatus = it.transferStateByAttr,
            summaryStatus = it.summaryStateByAttr,
            translateStatus = it.translateStateByAttr,
            asrStatus = 0,
        )
    }

    private fun notify(type: String, fileIds: List<Long>) {
        val infos = fileIds.mapNotNull { info(it) }
        if (infos.isEmpty()) return
        // UPDATE goes to onUpdate, and every other type goes to onOperate with the type. No
        // callback is called when none of the ids are found.
        updateCallbacks.forEach { if (type == RecordOperateDef.UPDATE) it.onUpdate(infos) else it.onOperate(type, infos) }
    }

    /**
     * Turns a Boolean result into a callback: false becomes the UNKNOWN error with "nothing to
     * change".
     */
    private fun io(callback: IResultCallback, work: suspend () -> Boolean) {
        scope.launch {
            if (work()) callback.onSuccess() else callback.onError(RecordErrorCode.UNKNOWN.codeStr(), "nothing to change")
        }
    }
}
