/*
 * Uploads record audio files to the cloud on an IO coroutine and reports each step to the
 * registered SyncObservers. startUpload collects the files queued by addFiles plus stored records
 * whose metadata is synced and whose audio is not, then uploads each in turn. It writes success or
 * failure into the record's attribute bitmap and drops succeeded files from the queue.
 * uploadStatus moves from WAITING to IN_PROGRESS to FINISH, or to IDLE when nothing waits, while
 * stopUpload and shutdownUpload cancel the job and set IDLE or ERROR.
 */
package com.calverex.smart.earphone.enhance

import com.calverex.smart.ai.audio.sync.AbsAudioSyncService
import com.calverex.smart.ai.audio.sync.api.ttt.SyncObserver
import com.calverex.smart.ai.audio.sync.bean.SyncStatus
import com.calverex.smart.ai.audio.sync.bean.SyncStatusInfo
import com.calverex.smart.ai.audio.sync.bean.ttt.TttSyncStatusInfo
import com.calverex.smart.ai.db.DaoFactory
import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.ai.db.utils.AttributeBitmap
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.business.CloudSyncBusiness
import com.calverex.smart.earphone.enhance.dbmanger.RecordDbManger
import com.calverex.smart.earphone.enhance.utils.EarphoneUtils
import com.calverex.smart.earphone.enhance.utils.Logger
import com.calverex.smart.thingmodule_annotation.ThingService
import java.io.File
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Uploads the audio of the records whose metadata the cloud holds (and the files queued by
 * addFiles) to the cloud's storage, and tells the sync observers how it goes.
 */
@ThingService
class AudioSyncServiceImpl : AbsAudioSyncService() {

    companion object {
        private const val TAG = "earphone_enhance_AudioSyncServiceImpl"
    }

    /**
     * SupervisorJob keeps the scope alive after a failed job, so a later startUpload can still
     * launch.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val business by lazy { CloudSyncBusiness() }
    private val dbManager by lazy { RecordDbManger.getInstance(MicroContext.getApplication()) }
    private val observers = CopyOnWriteArraySet<SyncObserver>()
    /**
     * Keyed by fileId in insertion order and guarded by its own lock, since addFiles and the
     * upload job may run on different threads.
     */
    private val queued = LinkedHashMap<Long, RecordFile>()
    private val uploadStatus = SyncStatusInfo(SyncStatus.IDLE)
    private val downloadStatus = SyncStatusInfo(SyncStatus.IDLE)

    @Volatile
    private var uploadJob: Job? = null

    override fun addSyncObserver(observer: SyncObserver) {
        observers.add(observer)
    }

    override fun removeSyncObserver(observer: SyncObserver) {
        observers.remove(observer)
    }

    override fun getSyncStatus(): TttSyncStatusInfo =
        TttSyncStatusInfo(uploadStatus.copy(), downloadStatus.copy())

    override fun addFiles(files: ArrayList<RecordFile>) {
        synchronized(queued) {
            // Files without a fileId are dropped; a second file with the same fileId replaces the
            // first but keeps its place.
            files.forEach { file -> file.fileId?.let { queued[it] = file } }
        }
    }

    @Synchronized
    override fun startUpload() {
        // A call while a job is WAITING or IN_PROGRESS returns at once; from FINISH, IDLE or ERROR
        // it clears the error code and launches a new job.
        if (uploadStatus.syncStatus == SyncStatus.IN_PROGRESS || uploadStatus.syncStatus == SyncStatus.WAITING) {
            return
        }
        uploadStatus.syncStatus = SyncStatus.WAITING
        uploadStatus.errorCode = null
        uploadJob = scope.launch { upload() }
    }

    private suspend fun upload() {
        val waiting = waitingFiles()
        // With nothing to send, the status goes back to IDLE without any observer callback.
        if (waiting.isEmpty()) {
            uploadStatus.syncStatus = SyncStatus.IDLE
            return
        }
        uploadStatus.syncStatus = SyncStatus.IN_PROGRESS
        observers.forEach { it.uploadListener?.onStart() }
        val succeeded = ArrayList<RecordFile>()
        val failed = ArrayList<RecordFile>()
        for (file in waiting) {
            // Cancellation by stopUpload or shutdownUpload, or any status change, ends the loop
            // before the next file, without onFinish.
            if (!currentCoroutineContext().isActive || uploadStatus.syncStatus != SyncStatus.IN_PROGRESS) {
                return
            }
            observers.forEach { it.uploadListener?.onProgress(file, 0) }
            val path = EarphoneUtils.getFullPath(file.filePath)
            // A missing path, or a path that is not a regular file, skips the upload and counts as
            // a failure.
            val audio = path?.let { File(it) }?.takeIf { it.isFile }
            // Any exception thrown by uploadAudio becomes a null key, which is handled below as a
            // failure.
            val objectKey = audio?.let { runCatching { business.uploadAudio(file.recordId ?: "", it) }.getOrNull() }
            val fileId = file.fileId ?: continue
            if (objectKey != null) {
                // Marks the audio state that waitingFiles checks, so the record is not picked
                // again.
                dbManager.updateAttributes(fileId) { it.setAudioUpSyncState(AttributeBitmap.CommonState.DEAL_SUCCEED.value) }
                // Only successes leave the queue; a failed queued file is tried again on the next
                // startUpload.
                synchronized(queued) { queued.remove(fileId) }
                val stored = DaoFactory.getRecordDao().queryRecordFile(fileId) ?: file
                succeeded.add(stored)
                observers.forEach {
                    it.uploadListener?.onProgress(stored, 100)
                    it.uploadListener?.onFileSuccess(stored)
                }
            } else {
                // DEAL_FAILED is not DEAL_SUCCEED, so a stored record with synced metadata stays
                // eligible for the next run.
                dbManager.updateAttributes(fileId) { it.setAudioUpSyncState(AttributeBitmap.CommonState.DEAL_FAILED.value) }
                failed.add(file)
                val reason = if (audio == null) "no audio file ${file.filePath}" else "the cloud did not take the audio"
                Logger.error(TAG, "upload ${file.recordId}: $reason")
                observers.forEach { it.uploadListener?.onFileError(file, "10001", reason) }
            }
        }
        // FINISH is set even when every file failed; onFinish gets both lists.
        uploadStatus.syncStatus = SyncStatus.FINISH
        observers.forEach { it.uploadListener?.onFinish(succeeded, failed) }
    }

    /** The queued files, then the records whose metadata is synced up and whose audio is not. */
    private fun waitingFiles(): List<RecordFile> {
        val files = LinkedHashMap<Long, RecordFile>()
        // Queued files go in first, so on a fileId clash putIfAbsent keeps the queued object:
        // queued file 5 wins over eligible stored record 5.
        synchronized(queued) { files.putAll(queued) }
        DaoFactory.getRecordDao().getAllRecords().forEach { record ->
            val fileId = record.fileId ?: return@forEach
            val attribute = AttributeBitmap(record.extAttribute)
            if (!record.recordId.isNullOrEmpty()
                && attribute.recUpSyncState == AttributeBitmap.CommonState.DEAL_SUCCEED.value
                && attribute.audioUpSyncState != AttributeBitmap.CommonState.DEAL_SUCCEED.value
            ) {
                files.putIfAbsent(fileId, record)
            }
        }
        return files.values.toList()
    }

    @Synchronized
    override fun stopUpload() {
        // Cancels without telling observers; the loop stops at its next check.
        uploadJob?.cancel()
        uploadJob = null
        uploadStatus.syncStatus = SyncStatus.IDLE
    }

    @Synchronized
    override fun shutdownUpload(code: Int, msg: String) {
        uploadJob?.cancel()
        uploadJob = null
        // ERROR stays until the next startUpload, which clears the error code.
        uploadStatus.syncStatus = SyncStatus.ERROR
        uploadStatus.errorCode = code
        observers.forEach { it.uploadListener?.onError(code, msg) }
    }

    override fun notifyGlobalError(code: Int, msg: String) {
        uploadStatus.errorCode = code
        observers.forEach { it.uploadListener?.onError(code, msg) }
    }

    override fun resumeSync() {
        startUpload()
    }
}
