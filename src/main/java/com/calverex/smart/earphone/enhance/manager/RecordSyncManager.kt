/*
 * Keeps the local recording table in step with the cloud recording list. A full sync reads every
 * local record from the DAO, queries the cloud records for the current user and relation id, and
 * compares the two sets by recordId. It then starts a background upload of unsynced local records,
 * inserts cloud-only records, merges matched pairs, and deletes local records that were synced
 * before but are no longer in the cloud. A mutex plus a volatile flag make a second caller return
 * false while a sync is running. Whatever the outcome, each sync then reports that it finished and
 * launches a follow-up that waits up to 60 seconds for the upload before asking the audio sync
 * service to start uploading.
 */
package com.calverex.smart.earphone.enhance.manager

import com.calverex.smart.ai.audio.sync.AbsAudioSyncService
import com.calverex.smart.ai.audio.sync.RecordDataSyncService
import com.calverex.smart.ai.audio.sync.bean.CloudRecordFile
import com.calverex.smart.ai.db.DaoFactory
import com.calverex.smart.ai.db.dao.RecordDao
import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.ai.db.utils.AttributeBitmap
import com.calverex.smart.api.MicroContext
import com.calverex.smart.commonbiz.relation.api.AbsRelationService
import com.calverex.smart.commonbiz.relation.api.IRelationService
import com.calverex.smart.earphone.enhance.SyncStateManager
import com.calverex.smart.earphone.enhance.executor.RecordExecutorManager
import com.calverex.smart.earphone.enhance.utils.EarphoneUtils
import com.calverex.smart.earphone.enhance.utils.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * 录音同步管理器
 * 负责录音数据的同步逻辑协调
 *
 * 核心能力：
 * 1. 协调录音数据的同步策略
 * 2. 管理同步状态和错误处理
 */
object RecordSyncManager {

    /** 录音数据同步服务 */
    val recordDataSyncService: RecordDataSyncService =
        MicroContext.findServiceByName(RecordDataSyncService::class.java.name) as RecordDataSyncService

    /** 协程作用域 */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /** 同步互斥锁 */
    private val syncMutex = Mutex()

    /** 同步进行中标志 */
    @Volatile
    private var syncInProgress = false

    /** 录音上传任务引用，用于等待完成后再触发音频同步 */
    @Volatile
    private var uploadJob: Job? = null

    /**
     * Runs on first access to the object, so touching any member, including initialize(), launches
     * one full sync on the Default dispatcher.
     */
    init {
        Logger.debug(TAG, "RecordSyncManager initialized")
        // 创建后立即执行一次全量同步
        scope.launch {
            performFullSyncInternal()
        }
    }

    /**
     * 初始化录音同步管理器
     */
    fun initialize() {
        // The body only logs; the initial sync itself comes from the init block, which the call to
        // this method triggers through object initialization.
        Logger.debug(TAG, "initialize: start initial sync")
    }

    /**
     * 比较本地表和云端同步结果并执行同步操作
     * 根据不同条件，触发对应的动作
     * 1. 将本地所有未同步的录音文件异步进行上传
     * 2. 如果同步返回的云端数据在本地没有，将数据插入到本地表
     * 3. 如果同步返回的云端数据在本地已存在，更新本地的云端状态
     * 4. 删除本地不在云端范围内的云端状态为成功的数据
     */
    internal fun compareAndSyncRecordsSync(
        localRecords: List<RecordFile>,
        cloudRecords: ArrayList<CloudRecordFile>
    ): Boolean {
        // Any exception in steps 1 to 4 turns the result into false, but an upload job already
        // launched keeps running; the upload outcome never affects this return value because it
        // completes asynchronously.
        return runCatching {
            // 1. 将本地所有未同步的录音文件异步进行上传
            val needUploadRecords = findNeedUploadRecordsSync(localRecords, cloudRecords)
            // The job is stored so triggerAudioUploadAfterRecordUpload can join it; storing null
            // when nothing needs uploading keeps it from waiting on an older job.
            uploadJob = if (needUploadRecords.isNotEmpty()) {
                Logger.debug(TAG, "compareAndSyncRecordsSync: start async upload for ${needUploadRecords.size} records")
                scope.launch {
                    runCatching {
                        uploadRecords(needUploadRecords)
                    }.onSuccess {
                        Logger.debug(TAG, "compareAndSyncRecordsSync: upload completed")
                    }.onFailure { throwable ->
                        Logger.error(TAG, "compareAndSyncRecordsSync: upload failed - ${throwable.message}")
                    }
                }
            } else {
                Logger.debug(TAG, "compareAndSyncRecordsSync: no records need to upload")
                null
            }

            // 2. 如果同步返回的云端数据在本地没有，将数据插入到本地表
            val insertSuccess = findNewCloudRecords(localRecords, cloudRecords)
                .takeIf { it.isNotEmpty() }
                ?.let { insertCloudRecords(it) } ?: true

            // 3. 如果同步返回的云端数据在本地已存在，更新本地的云端状态
            val updateSuccess = pairRecordsByRecordId(localRecords, cloudRecords)
                .takeIf { it.isNotEmpty() }
                ?.let { updateCloudRecords(it) } ?: true

            // 4. 删除本地不在云端范围内的云端状态为成功的数据
            val deleteSuccess = filterRecordsToUpload(localRecords, cloudRecords, needUploadRecords)
                .takeIf { it.isNotEmpty() }
                ?.let { deleteRecords(it) } ?: true

            // Steps that had nothing to do count as true through the ?: true defaults, so for
            // example a successful insert and a failed update give false.
            listOf(insertSuccess, updateSuccess, deleteSuccess).all { it }

        }.getOrDefault(false)
    }

    /**
     * 过滤出需要进行云端删除的本地记录
     *
     * @param localRecords 本地录音文件列表
     * @param cloudRecords 云端录音文件列表
     * @param needUploadRecords 需要上传的本地录音文件列表
     * @return 需要进行云端删除的本地录音文件列表
     */
    private fun filterRecordsToUpload(
        localRecords: List<RecordFile>,
        cloudRecords: ArrayList<CloudRecordFile>,
        needUploadRecords: List<RecordFile>
    ): List<RecordFile> {
        // Despite its name, this returns the local records to delete: those marked as synced up
        // (DEAL_SUCCEED) or synced down whose recordId is in neither the cloud set nor the upload
        // set.
        val cloudRecordIds = cloudRecords.map { it.recordId }.toSet()
        val needUploadRecordIds = needUploadRecords.map { it.recordId }.toSet()

        return localRecords.filter { localRecord ->
            val recordId = localRecord.recordId ?: return@filter false
            val attr = AttributeBitmap(localRecord.extAttribute)
            val commonState =
                attr.getRecUpSyncState() == AttributeBitmap.CommonState.DEAL_SUCCEED.value
            val cloudState =
                attr.getRecDownSyncState()
            // A record never synced in either direction is kept locally, because it only exists on
            // this device.
            if (!commonState && !cloudState) return@filter false
            // Excluding records queued for upload keeps a local-only record from being deleted in
            // the same pass that uploads it.
            if (cloudRecordIds.contains(recordId) || needUploadRecordIds.contains(recordId)) return@filter false
            true
        }
    }

    /**
     * 过滤出本地不存在的云端录音数据
     * @param localRecords 本地录音数据列表
     * @param cloudRecords 云端录音数据列表
     * @return 本地不存在的云端录音数据列表
     */
    private fun findNewCloudRecords(
        localRecords: List<RecordFile>,
        cloudRecords: ArrayList<CloudRecordFile>
    ): ArrayList<CloudRecordFile> {
        // Local records with a null recordId are dropped, so they never hide a cloud record; e.g.
        // local ids {a, null} against cloud {a, b} yield only b as new.
        val localRecordIds = localRecords.mapNotNull { it.recordId }.toSet()
        return cloudRecords.filterTo(ArrayList()) { !localRecordIds.contains(it.recordId) }
    }

    /**
     * 配对本地录音数据和云端录音数据（保持原有类型）
     * @param localRecords 本地录音数据列表
     * @param cloudRecords 云端录音数据列表
     * @return 配对后的录音数据列表，每个元素包含本地记录和对应的云端记录
     */
    private fun pairRecordsByRecordId(
        localRecords: List<RecordFile>,
        cloudRecords: ArrayList<CloudRecordFile>
    ): List<Pair<RecordFile, CloudRecordFile>> {
        // With duplicate recordIds in the cloud list, associateBy keeps the last one, so each
        // local record is paired with at most one cloud record.
        val cloudRecordMap = cloudRecords.associateBy { it.recordId }

        return localRecords.mapNotNull { localRecord ->
            val recordId = localRecord.recordId ?: return@mapNotNull null
            val cloudRecord = cloudRecordMap[recordId] ?: return@mapNotNull null
            Pair(localRecord, cloudRecord)
        }
    }

    /**
     * 批量插入云端录音数据到本地
     * @param cloudRecords 云端录音数据列表
     * @return 插入结果，成功返回 true，失败返回 false
     */
    private fun insertCloudRecords(cloudRecords: ArrayList<CloudRecordFile>): Boolean {
        // Returning true on empty input matches the caller, which treats "nothing to insert" as
        // success.
        if (cloudRecords.isEmpty()) return true

        return runCatching {
            val dao = getRecordDao()
            // 将云端录音数据转换为本地录音文件实体
            val recordFiles = cloudRecords.map { recordDataSyncService.toRecordFile(it) }
            // 批量插入到本地数据库
            dao.insertAll(recordFiles)
            Logger.debug(TAG, "batch insert ${recordFiles.size} records success")
            true
        }.onFailure {
            Logger.error(TAG, "batch insert failed: ${it.message}")
        }.getOrDefault(false)
    }

    /**
     * 批量更新本地录音数据
     * @param updatePairs 待更新的本地记录和云端记录配对列表
     * @return 更新结果，成功返回 true，失败返回 false
     */
    private fun updateCloudRecords(updatePairs: List<Pair<RecordFile, CloudRecordFile>>): Boolean {
        if (updatePairs.isEmpty()) return true

        return runCatching {
            val dao = getRecordDao()
            // mergeCloudRecord builds the entity to write from each local record and its cloud
            // counterpart, and the whole batch goes to the DAO in one updateAll call.
            val updatedRecords = updatePairs.map { (localRecord, cloudRecord) ->
                recordDataSyncService.mergeCloudRecord(localRecord, cloudRecord)
            }
            dao.updateAll(updatedRecords)
            Logger.debug(TAG, "batch update ${updatedRecords.size} records success")
            true
        }.onFailure {
            Logger.error(TAG, "batch update failed: ${it.message}")
        }.getOrDefault(false)
    }

    /**
     * 批量删除本地录音文件
     * @param records 待删除的录音文件列表
     * @return 删除结果，成功返回 true，失败返回 false
     */
    private fun deleteRecords(records: List<RecordFile>): Boolean {
        if (records.isEmpty()) return true

        return runCatching {
            val dao = getRecordDao()
            // Records without a fileId are skipped, so the logged count is the number of ids
            // passed to the DAO, not the number of records given.
            val fileIds = records.mapNotNull { it.fileId }
            // 从本地数据库批量删除
            dao.deleteByFileIds(fileIds)
            Logger.debug(TAG, "batch delete ${fileIds.size} records success")
            true
        }.onFailure {
            Logger.error(TAG, "batch delete failed: ${it.message}")
        }.getOrDefault(false)
    }

    /**
     * 找出需要上传到云端的本地录音文件
     * @param localRecords 本地录音文件列表
     * @param cloudRecords 云端录音数据列表
     * @return 需要上传的本地录音文件列表
     */
    private fun findNeedUploadRecordsSync(
        localRecords: List<RecordFile>,
        cloudRecords: ArrayList<CloudRecordFile>
    ): List<RecordFile> {
        val cloudRecordIds = cloudRecords.map { it.recordId }.toSet()
        // This is the database id of the file currently being recorded; comparing against it keeps
        // an unfinished recording from being uploaded.
        val fileId = RecordExecutorManager.fileDbId
        Logger.info(TAG, "findNeedUploadRecordsSync: filter out record that is currently recording, fileId=$fileId")

        return localRecords.filter { localRecord ->
            val recordId = localRecord.recordId ?: return@filter false
            val localFileId = localRecord.fileId ?: return@filter false
            val attr = AttributeBitmap(localRecord.extAttribute)

            // 未同步且不在云端列表中，从本地文件判断：过滤掉正在录制中的record
            val commonState = attr.getRecUpSyncState() == AttributeBitmap.CommonState.DEAL_SUCCEED.value
            // A record is uploaded only when it is not marked DEAL_SUCCEED, its id is not in the
            // cloud, and it is not the file being recorded; e.g. an unsynced record "r1" absent
            // from the cloud with fileId 5 while recording fileId 7 is uploaded.
            !(commonState || cloudRecordIds.contains(recordId) || localFileId == fileId)
        }
    }

    /**
     * 异步查询所有云端录音数据列表
     * @return 云端录音数据列表
     */
    private suspend fun getCloudRecordListSync(): ArrayList<CloudRecordFile> {
        // When no relation service is found, the id is 0 and the query is sent with "0".
        val syncId = getRelationId().toString()
        var result: ArrayList<CloudRecordFile> = arrayListOf()
        val userId = EarphoneUtils.getUserId()
        // collect suspends until the flow completes and keeps only the last emitted list; if
        // nothing is emitted the empty list is returned.
        recordDataSyncService.queryCloudRecords(
            userId,
            syncId,
        ).collect { result = it }
        return result
    }

    /**
     * 获取关联id
     * @return 关联ID，无服务时为 0
     */
    private fun getRelationId(): Long {
        // The nullable cast lets a missing service fall through to 0 instead of throwing.
        val service: IRelationService? =
            MicroContext.findServiceByName(AbsRelationService::class.java.name)
                    as AbsRelationService?
        return service?.getCurrentRelationId() ?: 0L
    }

    /**
     * On a DAO failure this returns an empty list, which the comparison then treats as having no
     * local records.
     */
    private fun getLocalRecords(): List<RecordFile> {
        return runCatching {
            val dao = getRecordDao()
            val data = dao.getAllRecords()
            Logger.debug(TAG, "get local records success, size: ${data.size}")
            data
        }.onFailure {
            Logger.error(TAG, "get local records failed: ${it.message}")
        }.getOrDefault(emptyList())
    }

    /**
     * 获取录音记录 DAO
     * @return 录音记录 DAO
     */
    private fun getRecordDao(): RecordDao {
        return DaoFactory.getRecordDao()
    }

    /**
     * 同步上传录音文件到云端
     * @param records 待上传的本地录音文件列表
     * @return 上传结果，成功返回 true，失败返回 false
     */
    private suspend fun uploadRecords(records: List<RecordFile>): Boolean {
        return recordDataSyncService.uploadRecords(records)
    }

    /**
     * Emits exactly one Boolean and then closes; a collector that stops early cancels the launched
     * job through awaitClose.
     */
    fun performFullSync(): Flow<Boolean> = callbackFlow {
        val job = scope.launch {
            val success = performFullSyncInternal()
            trySend(success)
            close()
        }

        awaitClose { job.cancel() }
    }

    private suspend fun performFullSyncInternal(): Boolean {
        // 同步进行中则直接跳过
        if (syncInProgress) {
            Logger.warn(TAG, "performFullSyncInternal: sync already in progress, skip")
            return false
        }

        // The value of the try expression becomes the result of withLock and thus of this method.
        return syncMutex.withLock {
            syncInProgress = true
            Logger.debug(TAG, "performFullSyncInternal: start sync")

            try {
                runCatching {
                    val localRecords = getLocalRecords()
                    val cloudRecords = getCloudRecordListSync()
                    Logger.info(TAG, "getCloudRecordListSync: $cloudRecords")
                    compareAndSyncRecordsSync(localRecords, cloudRecords)
                }.onSuccess {
                    Logger.debug(TAG, "performFullSyncInternal: sync success")
                }.onFailure {
                    Logger.error(TAG, "performFullSyncInternal: sync failed - ${it.message}")
                }.getOrDefault(false)
            } finally {
                // Runs in finally, so listeners are told the sync ended even when it failed or was
                // cancelled.
                CloudSyncStateHolder.notifySyncFinished()

                // 触发音频同步
                scope.launch {
                    // Launched separately so the mutex is released without waiting up to 60
                    // seconds for the upload.
                    triggerAudioUploadAfterRecordUpload()
                }

                // The flag is cleared while the lock is still held, just before withLock releases
                // it.
                syncInProgress = false
                Logger.debug(TAG, "performFullSyncInternal: sync finished")
            }
        }
    }

    /**
     * 录音上传完成后触发音频同步
     * 等待录音上传Job完成，然后检查同步状态决定是否调用音频同步
     */
    private suspend fun triggerAudioUploadAfterRecordUpload() {
        // 等待录音上传完成
        val job = uploadJob
        if (job != null) {
            Logger.debug(TAG, "triggerAudioUploadAfterRecordUpload: waiting for record upload")
            // 等待上传完成，最多等待60秒
            val completed = withTimeoutOrNull(60000L) {
                job.join()
            }
            if (completed != null) {
                Logger.debug(TAG, "triggerAudioUploadAfterRecordUpload: record upload completed")
            } else {
                Logger.warn(TAG, "triggerAudioUploadAfterRecordUpload: record upload timeout")
            }
            // Cleared whether the upload finished or timed out, so a later trigger does not wait
            // on this job again.
            uploadJob = null
        }

        // 检查同步状态决定是否调用音频同步
        val syncStateManager = SyncStateManager.getOrCreateInstance()
        // Audio upload depends only on canSync(), so it starts even if the recording upload failed
        // or timed out.
        if (syncStateManager.canSync()) {
            Logger.debug(TAG, "triggerAudioUploadAfterRecordUpload: trigger audio upload")
            val audioSyncService = MicroContext.findServiceByName(AbsAudioSyncService::class.java.name)
                    as AbsAudioSyncService
            // The service is cast without a null check, so a missing audio sync service throws
            // inside this launched coroutine.
            audioSyncService.startUpload()
        } else {
            Logger.debug(TAG, "triggerAudioUploadAfterRecordUpload: skip audio upload")
        }
    }

    private const val TAG = "RecordSyncManager"
}
