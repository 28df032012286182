/*
 * Deletes recording files in batches, picking per file between a local soft delete, a local hard
 * delete, or a cloud delete followed by a local one. removeFile wraps one param and calls
 * removeFileList. That method groups params by resolveDeleteType, runs the three group handlers
 * one after another on an IO coroutine, and reports a single combined result to the callback. The
 * database, sync service and update manager are looked up lazily, so each is resolved on first use
 * inside those coroutines.
 */
package com.calverex.smart.earphone.enhance.manager.record

import com.calverex.smart.ai.audio.sync.RecordDataSyncService
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.api.bean.RemoveParam
import com.calverex.smart.earphone.enhance.api.bean.def.DeleteTypeDef
import com.calverex.smart.earphone.enhance.common.constant.RecordErrorCode
import com.calverex.smart.earphone.enhance.dbmanger.RecordDbManger
import com.calverex.smart.earphone.enhance.manager.CloudSyncEventManager
import com.calverex.smart.earphone.enhance.manager.RecordUpdateManager
import com.calverex.smart.sdk.api.IResultCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch

class RecordDeleteManager {

    private val dbManager: RecordDbManger by lazy {
        RecordDbManger.getInstance(MicroContext.getApplication())
    }

    private val syncService: RecordDataSyncService by lazy {
        // If the looked-up service is missing or of another type, the cast throws; when that first
        // happens inside removeFileList it is caught there and reported through onError.
        MicroContext.findServiceByName(RecordDataSyncService::class.java.name) as RecordDataSyncService
    }

    private val recordUpdateManager: RecordUpdateManager by lazy {
        CloudSyncEventManager.getOrCreateInstance().recordUpdateManager
    }

    /**
     * 从fileList中提取非空的recordId
     *
     * @param fileList 待删除记录列表
     * @return 非空的recordId列表
     */
    private suspend fun collectRecordIds(fileList: List<RemoveParam>): List<String> {
        val recordIds = mutableListOf<String>()
        // Makes one database lookup per param, in order. Files not found or without a recordId are
        // dropped, so the result can be shorter than fileList, and duplicate recordIds are kept.
        fileList.forEach { param ->
            val fileId = param.fileId
            val file = dbManager.getRecordFile(fileId)
            val recordId = file?.getRecordId()
            // 没有recordId的记录跳过云端删除
            if (!recordId.isNullOrEmpty()) {
                recordIds.add(recordId)
            }
        }
        return recordIds
    }

    /**
     * 云端与本地同时删除, 如果云端删除成功, 则删除本地数据
     *
     * @param fileList 要删除的记录列表
     * @return true: 删除成功, false: 删除失败
     */
    private suspend fun handleCloudAndLocalDelete(fileList: List<RemoveParam>): Boolean {
        // An empty group counts as success so it does not fail the combined check in
        // removeFileList.
        if (fileList.isEmpty()) {
            return true
        }
        val fileIds = fileList.map { it.fileId }
        val recordIdList = collectRecordIds(fileList)

        // When none of the files has a cloud recordId, the cloud call is skipped and all fileIds
        // are removed locally.
        if (recordIdList.isEmpty()) {
            // 列表为空,只删除本地数据
            val localSuccess = dbManager.removeRecords(fileIds).first()
            if (!localSuccess) {
                L.e(
                    "AIBUDS_RECORD_RecordDeleteManager",
                    "handleCloudAndLocalDelete local-only failed: fileIds=$fileIds"
                )
            }
            return localSuccess
        }
        // 列表不为空,进行云端删除
        val deleteSuccess = syncService.deleteCloudRecords(recordIdList).flatMapLatest { success ->
            if (success) {
                dbManager.removeRecords(fileIds)
            } else {
                flowOf(false)
            }
        }.first()
        if (!deleteSuccess) {
            L.e("AIBUDS_RECORD_RecordDeleteManager", "handleCloudAndLocalDelete failed: fileIds=$fileIds")
        }
        return deleteSuccess
    }

    /**
     * 只删除本地数据
     *
     * @param fileList 待删除记录文件列表
     * @return true: 删除成功, false: 删除失败
     */
    private suspend fun handleLocalHardDelete(fileList: List<RemoveParam>): Boolean {
        if (fileList.isEmpty()) {
            return true
        }
        val fileIds = fileList.map { it.fileId }
        // Only the first emitted value is used as the result.
        val deleteSuccess = dbManager.removeRecords(fileIds).first()
        if (!deleteSuccess) {
            L.e("AIBUDS_RECORD_RecordDeleteManager", "handleLocalHardDelete failed: fileIds=$fileIds")
        }
        return deleteSuccess
    }

    /**
     * 只删除本地数据(软删除), 成功后通知云端同步
     *
     * @param fileList 待删除记录文件列表
     * @return true: 删除成功, false: 删除失败
     */
    private suspend fun handleLocalSoftDelete(fileList: List<RemoveParam>): Boolean {
        if (fileList.isEmpty()) {
            return true
        }
        val fileIds = fileList.map { it.fileId }
        // Cloud notification is sent only after the local soft delete succeeds. It is not awaited,
        // so this method returns before any notification finishes.
        val deleteSuccess = dbManager.softDeleteRecords(fileIds).first()
        if (deleteSuccess) {
            notifyDeleteInBackground(fileIds)
        } else {
            L.e("AIBUDS_RECORD_RecordDeleteManager", "handleLocalSoftDelete failed: fileIds=$fileIds")
        }
        return deleteSuccess
    }

    /**
     * 后台异步通知云端同步删除状态
     *
     * 本地软删除完成后, 对有recordId的记录触发云端同步。
     *
     * @param fileIds 需要同步删除状态的本地记录 ID 列表
     */
    private fun notifyDeleteInBackground(fileIds: List<Long>) {
        // Launches one fire-and-forget IO coroutine per fileId, so notifications run in no set
        // order and their failures never reach the caller. Files no longer found, or with a null
        // recordId, send nothing.
        fileIds.forEach { fileId ->
            CoroutineScope(Dispatchers.IO).launch {
                val file = dbManager.getRecordFile(fileId)
                if (file != null) {
                    file.getRecordId()?.let { recordId ->
                        recordUpdateManager.notifyOperateByRecordId(
                            "delete",
                            recordId
                        )
                    }
                }
            }
        }
    }

    fun removeFile(param: RemoveParam, callback: IResultCallback) {
        L.i("AIBUDS_RECORD_RecordDeleteManager", "removeFile param:${param}")
        val list = listOf(param)
        removeFileList(list, callback)
    }

    fun removeFileList(params: List<RemoveParam>, callback: IResultCallback) {
        L.i("AIBUDS_RECORD_RecordDeleteManager", "removeFileList params:${params}")
        // Returns at once, and the callback is later invoked on an IO thread.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                if (params.isEmpty()) {
                    L.w("AIBUDS_RECORD_RecordDeleteManager", "removeFileList params is empty")
                    callback.onSuccess()
                    return@launch
                }
                // 对删除列表分类
                val deleteListMap = mutableMapOf<DeleteTypeDef, MutableList<RemoveParam>>()
                // Example: params with types soft, hard, soft give a soft list of two and a hard
                // list of one. The cloud list stays empty and counts as success.
                params.forEach { file ->
                    val deleteType = file.resolveDeleteType()
                    deleteListMap.getOrPut(deleteType) { mutableListOf() }.add(file)
                }
                val localSoftDeleteList = deleteListMap[DeleteTypeDef.LOCAL_SOFT_DELETE] ?: listOf()
                val localHardDeleteList = deleteListMap[DeleteTypeDef.LOCAL_HARD_DELETE] ?: listOf()
                val cloudOnDeleteList =
                    deleteListMap[DeleteTypeDef.CLOUD_AND_LOCAL_HARD_DELETE] ?: listOf()
                // All three handlers run in sequence before the check, so a failed group does not
                // stop the later ones. Any single false gives onError even though other groups
                // were already deleted.
                val handleLocalSoftDelete = handleLocalSoftDelete(localSoftDeleteList)
                val handleLocalHardDelete = handleLocalHardDelete(localHardDeleteList)
                val handleCloudAndLocalDelete = handleCloudAndLocalDelete(cloudOnDeleteList)
                if (handleLocalSoftDelete && handleLocalHardDelete && handleCloudAndLocalDelete) {
                    callback.onSuccess()
                } else {
                    callback.onError(
                        RecordErrorCode.UNKNOWN.codeStr(),
                        "Delete operation failed"
                    )
                }
            } catch (ex: Exception) {
                // An exception from a lookup or a flow thrown in any handler ends the batch here,
                // and groups handled before it stay deleted.
                L.e("AIBUDS_RECORD_RecordDeleteManager", "removeFileList exception: $ex")
                callback.onError(RecordErrorCode.UNKNOWN.codeStr(), ex.toString())
            }
        }
    }

    companion object

}
