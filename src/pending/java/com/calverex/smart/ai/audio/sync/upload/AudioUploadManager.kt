/*
 * Uploads every recording currently waiting in the database, blocking overlapping runs through a
 * shared status value and reporting progress to registered listeners. start() works on a
 * background IO coroutine: it checks the network, moves the status from idle to WAITING under a
 * lock, loads the pending records, fetches encryption keys for their record ids, and submits one
 * AudioUploadTask per keyed file to AudioTaskManager. Each per-file callback relaunches on the
 * same scope, records the file as succeeded or failed, and the callback that completes the count
 * reports onFinish and returns the status to IDLE. Listener calls always run on a copy of the
 * listener set taken under its lock.
 */
package com.calverex.smart.ai.audio.sync.upload

import android.annotation.SuppressLint
import com.calverex.smart.ai.audio.sync.api.AudioSyncListener
import com.calverex.smart.ai.audio.sync.api.UploadListener
import com.calverex.smart.ai.audio.sync.bean.AudioSyncErrorCode
import com.calverex.smart.ai.audio.sync.bean.EncryptKey
import com.calverex.smart.ai.audio.sync.bean.SyncStatus
import com.calverex.smart.ai.audio.sync.bean.SyncStatusInfo
import com.calverex.smart.ai.audio.sync.dbmonitor.RecordFileMonitor
import com.calverex.smart.ai.audio.sync.encrypt.EncryptManager
import com.calverex.smart.ai.audio.sync.task.AudioTaskManager
import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.base.utils.ThingNetworkUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object AudioUploadManager {

    private val tag = "AudioUploadManager"

    /**
     * Shared run state read by callers. Only this object can replace the instance, but its
     * syncStatus and errorCode fields are changed in place, so readers see each transition as it
     * happens.
     */
    var syncStatusInfo: SyncStatusInfo = SyncStatusInfo(
        syncStatus = SyncStatus.IDLE
    )
        private set

    /**
     * SupervisorJob keeps the scope alive when one child coroutine fails, so later start() calls
     * and per-file callbacks can still launch.
     */
    private val scope =
        CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * 监听器集合
     */
    private val listenersLazy: Lazy<HashSet<UploadListener>> = lazy { HashSet() }

    private val uploadListeners: HashSet<UploadListener>
        get() = listenersLazy.value

    fun forEachListener(block: UploadListener.() -> Unit) {
        // The set is copied while locked and the listeners run after the lock is released, so a
        // listener can add or remove listeners during the callback without a
        // ConcurrentModificationException.
        synchronized(uploadListeners) { uploadListeners.toList() }.forEach { listener ->
            listener.block()
        }
    }

    /**
     * 从数据库获取最新的文件信息（获取不到时使用传入的文件）后通知所有监听器
     */
    fun notifyFileListeners(
        file: RecordFile,
        block: UploadListener.(RecordFile) -> Unit
    ) {
        scope.launch {
            // Prefers the current database row for the record so listeners see updated fields, and
            // falls back to the passed file when the monitor returns null.
            val targetFile = RecordFileMonitor.getRecordFile(file.recordId ?: "") ?: file
            synchronized(uploadListeners) { uploadListeners.toList() }.forEach { listener ->
                listener.block(targetFile)
            }
        }
    }


    /**
     * 移除一个监听器
     */
    fun removeListener(listener: UploadListener) {
        synchronized(uploadListeners) { uploadListeners.remove(listener) }
    }

    /**
     * 重置状态
     */
    private fun resetStatus() {
        // Only syncStatus changes here, and errorCode keeps its last value.
        syncStatusInfo.syncStatus = SyncStatus.IDLE
    }

    /**
     * 添加监听器
     */
    fun addListener(listener: UploadListener) {
        synchronized(uploadListeners) { uploadListeners.add(listener) }
    }

    /**
     * 重置一切状态
     */
    private fun reset() {
        resetStatus()
    }

    /**
     * Only the status is reset here; tasks already handed to AudioTaskManager are not cancelled.
     */
    fun shutdownWithError(type: Int, msg: String) {
        forEachListener {
            onError(type, msg)
        }
        reset()
    }


    /**
     * 调用方法，开始执行音频上传任务，完成录音上云功能
     */
    @SuppressLint("MissingPermission")
    fun start() {
        L.i(tag, "start invoked,current status is ${syncStatusInfo.syncStatus}")
        // start() returns at once, and every step below runs asynchronously on an IO thread.
        scope.launch {
            try {
                // When there is no network, listeners are told and the status is left unchanged.
                if (!ThingNetworkUtils.isNetworkAvailable()) {
                    forEachListener {
                        onNetworkUnavailable()
                    }
                    return@launch
                }

                // Checking and setting the status together under the object lock means that when
                // two start() calls race, only one moves to WAITING and the other reports an
                // error. Listeners are called while this lock is held.
                synchronized(this@AudioUploadManager) {
                when (syncStatusInfo.syncStatus) {
                    // A run that is uploading or waiting is never restarted. Both cases report the
                    // same error code and keep that code in syncStatusInfo.
                    SyncStatus.IN_PROGRESS -> {//正在进行录音上传的逻辑，不再重启
                        AudioSyncErrorCode.UPLOAD_ERROR_RESTART_WHEN_UPLOADING.let {
                            forEachListener {
                                onError(it.code, it.msg)
                            }
                            syncStatusInfo.errorCode = it.code
                        }

                        return@launch
                    }
                    SyncStatus.WAITING -> {//执行任务等待中，不再重启
                        AudioSyncErrorCode.UPLOAD_ERROR_RESTART_WHEN_UPLOADING.let {
                            forEachListener {
                                onError(it.code, it.msg)
                            }
                            syncStatusInfo.errorCode = it.code
                        }

                        return@launch
                    }

                    else -> {
                        // For example, FINISH, ERROR or IDLE is first cleared to IDLE and then
                        // claimed as WAITING, which blocks other starts.
                        resetStatus()//重置状态，开始开启新一轮的录音上传逻辑
                        syncStatusInfo.syncStatus = SyncStatus.WAITING
                    }
                }
                }

                //获取待上传列表
                val waitingUploadRecordFiles = ArrayList<RecordFile>()
                waitingUploadRecordFiles.addAll(RecordFileMonitor.getWaitingUploadRecords())
                // With nothing to upload, the status goes back to IDLE and no onStart or onFinish
                // is sent.
                if (waitingUploadRecordFiles.isEmpty()) {
                    resetStatus()//没有待上传的文件，重置状态直接结束
                    return@launch
                }

                //更新状态至等待中
                syncStatusInfo.syncStatus = SyncStatus.WAITING

                //获取全部文件加密密钥(对应的recordId为key），用于加密数据
                val encryptKeys = EncryptManager.getEncryptKey(
                    waitingUploadRecordFiles.map {
                        it.recordId ?: ""
                    }
                )

                // A null or empty key list takes the error branch below, so no file is submitted.
                if (encryptKeys?.isNotEmpty() == true) {
                    // Keys are matched to files by recordId. If two keys share a recordId, the
                    // later one wins, and a file whose recordId has no key is not submitted but
                    // reported as failed.
                    val encryptKeysMap = HashMap<String?, EncryptKey>()//按recordId索引加密密钥
                    encryptKeys.forEach {
                        encryptKeysMap[it.recordId] = it
                    }
                    // The lock on successFiles guards both lists, so every count and add happens
                    // in a single critical section.
                    val successFiles = ArrayList<RecordFile>()
                    val faildFiles = ArrayList<RecordFile>()

                    //更新状态至触发逻辑执行
                    syncStatusInfo.syncStatus = SyncStatus.IN_PROGRESS
                    forEachListener {
                        onStart()
                    }

                    //执行文件上传逻辑
                    waitingUploadRecordFiles.forEach { file ->
                        val listener = object : AudioSyncListener {
                            // Reports progress 0 for this file through notifyFileListeners, which
                            // runs asynchronously.
                            override fun onStart() {
                                notifyFileListeners(file) {
                                    onProgress(it, 0)
                                }
                            }

                            override fun onError(errorCode: Int, errorMsg: String) {
                                scope.launch {
                                    val targetFile =
                                        RecordFileMonitor.getRecordFile(file.recordId ?: "") ?: file
                                    // The total is checked inside the same lock as the add, so
                                    // only the callback that brings the count to the total sees
                                    // true. For example, with 3 files, after 2 successes and then
                                    // 1 failure the sizes are 2 + 1 = 3 on that failure, and only
                                    // that callback reports onFinish.
                                    val allDone = synchronized(successFiles) {
                                        faildFiles.add(targetFile)
                                        successFiles.size + faildFiles.size == waitingUploadRecordFiles.size
                                    }
                                    forEachListener {
                                        onFileError(targetFile, errorCode.toString(), errorMsg)
                                    }
                                    if (allDone) {
                                        // FINISH lasts only until resetStatus below sets IDLE, so
                                        // a later start() is allowed. onFinish receives the live
                                        // lists, not copies.
                                        syncStatusInfo.syncStatus = SyncStatus.FINISH
                                        forEachListener {
                                            onFinish(successFiles, faildFiles)
                                        }
                                        resetStatus()
                                        L.i(tag, "success count: ${successFiles.size} failed count: ${faildFiles.size}  total: ${waitingUploadRecordFiles.size}")
                                    }
                                }
                            }

                            override fun onSuccess() {
                                // As in onError, this runs on a new coroutine, so its completion
                                // order relative to other files' callbacks is not fixed.
                                scope.launch {
                                    val targetFile =
                                        RecordFileMonitor.getRecordFile(file.recordId ?: "") ?: file
                                    // Mirrors the failure path: the add and the completion check
                                    // share one lock, so exactly one callback can finish the run.
                                    val allDone = synchronized(successFiles) {
                                        successFiles.add(targetFile)
                                        successFiles.size + faildFiles.size == waitingUploadRecordFiles.size
                                    }
                                    forEachListener {
                                        onFileSuccess(targetFile)
                                    }
                                    if (allDone){
                                        syncStatusInfo.syncStatus = SyncStatus.FINISH
                                        forEachListener {
                                            onFinish(successFiles, faildFiles)
                                        }
                                        resetStatus()
                                        L.i(tag, "success count: ${successFiles.size} failed count: ${faildFiles.size}  total: ${waitingUploadRecordFiles.size}")
                                    }
                                }
                            }

                        }
                        val encryptKey = encryptKeysMap[file.recordId]
                        if (encryptKey != null) {
                            // AudioUploadTask receives the key and nonce for this recordId.
                            // Results come back only through the listener callbacks above.
                            AudioTaskManager.submit(AudioUploadTask(file, encryptKey.encryKey, encryptKey.ivNonce, listener))
                        } else {
                            // A file without a key is counted through the same onError path, so
                            // the success and failure counts can still reach the total and the run
                            // can finish.
                            listener.onError(
                                AudioSyncErrorCode.UPLOAD_ERROR_GET_ENCRYPT_KEY_ERROR.code,
                                AudioSyncErrorCode.UPLOAD_ERROR_GET_ENCRYPT_KEY_ERROR.msg
                            )
                        }
                    }
                } else {
                    forEachListener {
                        onError(
                            AudioSyncErrorCode.UPLOAD_ERROR_GET_ENCRYPT_KEY_ERROR.code,
                            "encrypt key is null or contains some null,stop sync record files,please check whether you have login device"
                        )
                    }
                    // ERROR is replaced by IDLE straight away through resetStatus, and only
                    // errorCode keeps a trace of this failure.
                    syncStatusInfo.syncStatus = SyncStatus.ERROR
                    syncStatusInfo.errorCode =
                        AudioSyncErrorCode.UPLOAD_ERROR_GET_ENCRYPT_KEY_ERROR.code
                    resetStatus()
                }
            } catch (e: Exception) {
                // Any exception thrown in this coroutine returns the status to IDLE without
                // telling listeners. Exceptions inside the per-file callback coroutines are not
                // caught here.
                e.printStackTrace()
                L.e(tag, "start error: ${e.message}")
                resetStatus()
            }
        }
    }

}
