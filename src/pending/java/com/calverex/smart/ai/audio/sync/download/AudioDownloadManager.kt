/*
 * Runs a batch download of recorded audio files and reports each step to a set of registered
 * listeners. start checks the network and the current status, then fetches decryption keys and
 * download URLs for the batch's record ids. It then submits one AudioDownloadTask per file to
 * AudioTaskManager. Each task's callbacks add the file to shared success or error lists under a
 * lock, and whichever callback brings the count up to the batch size sends onComplete. Progress is
 * kept in the single syncStatusInfo, which moves from IDLE to WAITING to IN_PROGRESS and then to
 * FINISH or ERROR, and resetStatus sets it back to IDLE.
 */
package com.calverex.smart.ai.audio.sync.download

import android.annotation.SuppressLint
import com.alibaba.fastjson.JSON
import com.calverex.smart.ai.audio.sync.api.AudioSyncListener
import com.calverex.smart.ai.audio.sync.api.DownloadListener
import com.calverex.smart.ai.audio.sync.bean.AudioFileInfo
import com.calverex.smart.ai.audio.sync.bean.AudioSyncErrorCode
import com.calverex.smart.ai.audio.sync.bean.AudioSyncGlobalErrorCode
import com.calverex.smart.ai.audio.sync.bean.EncryptKey
import com.calverex.smart.ai.audio.sync.bean.SyncStatus
import com.calverex.smart.ai.audio.sync.bean.SyncStatusInfo
import com.calverex.smart.ai.audio.sync.business.AudioSyncBusiness
import com.calverex.smart.ai.audio.sync.dbmonitor.RecordFileMonitor
import com.calverex.smart.ai.audio.sync.encrypt.EncryptManager
import com.calverex.smart.ai.audio.sync.task.AudioTaskManager
import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.base.utils.ThingNetworkUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

object AudioDownloadManager {

    val TAG = "AudioDownloadManager"
    /**
     * SupervisorJob means one failing coroutine launched here does not cancel the scope or its
     * sibling coroutines, so one file's callback failing leaves the others running.
     */
    val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * One shared instance that is changed in place from several coroutines; the private setter
     * only stops the object from being replaced, not its fields from being changed.
     */
    var syncStatusInfo = SyncStatusInfo(SyncStatus.IDLE)
        private set
    /**
     * Being a set, adding the same listener twice keeps one entry; it is read and written from
     * coroutines on Dispatchers.Default with no locking around it.
     */
    val downloadListeners by lazy { hashSetOf<DownloadListener>() }

    /**
     * Delegates to resetStatus on the given instance; every caller here passes this object itself.
     */
    private fun resetManagerStatus(downloadManager: AudioDownloadManager) {
        downloadManager.resetStatus()
    }

    /**
     * Calls the block synchronously on the caller's thread, once for each listener registered at
     * that moment.
     */
    fun batchNotify(block: (listener: DownloadListener) -> Unit) {
        downloadListeners.forEach {
            block(it)
        }
    }

    /**
     * Runs in a new coroutine and passes the latest stored copy of the record, looked up by
     * recordId through RecordFileMonitor, falling back to the given object when no copy is found;
     * a null id is looked up as "".
     */
    fun batchNotifyFile(
        recordFile: RecordFile,
        block: (listener: DownloadListener, recordFile: RecordFile) -> Unit
    ) {
        scope.launch {
            val currentRecordFile =
                RecordFileMonitor.getRecordFile(recordFile.recordId ?: "") ?: recordFile
            downloadListeners.forEach {
                block(it, currentRecordFile)
            }
        }
    }

    /**
     * Turns the callback-style business request into a suspend call: it resumes with bizResult on
     * success, which may itself be null, and with null on failure, so callers must treat null and
     * empty alike.
     */
    suspend fun getAudioFileDownloadUrl(recordIds: ArrayList<String>): ArrayList<AudioFileInfo>? {
        return suspendCancellableCoroutine { cont ->
            AudioSyncBusiness().getAudioFileDownloadUrl(recordIds, object : Business.ResultListener<ArrayList<AudioFileInfo>> {
                override fun onFailure(
                    bizResponse: BusinessResponse?,
                    bizResult: ArrayList<AudioFileInfo>?,
                    apiName: String?
                ) {
                    L.e(TAG, "getAudioFileDownloadUrl failed,recordIds: ${JSON.toJSONString(recordIds)}")
                    cont.resume(null)
                }

                override fun onSuccess(
                    bizResponse: BusinessResponse?,
                    bizResult: ArrayList<AudioFileInfo>?,
                    apiName: String?
                ) = cont.resume(bizResult)
            })
        }
    }

    fun addDownloadListener(listener: DownloadListener) {
        downloadListeners.add(listener)
    }

    fun removeDownloadListener(listener: DownloadListener) {
        downloadListeners.remove(listener)
    }

    /**
     * Changes the existing status object in place, so any code holding syncStatusInfo sees the
     * reset.
     */
    fun resetStatus() {
        this.syncStatusInfo.syncStatus = SyncStatus.IDLE
        this.syncStatusInfo.errorCode = null
    }

    /**
     * Returns at once; the whole flow runs in a launched coroutine and results reach callers only
     * through DownloadListener callbacks.
     */
    @SuppressLint("MissingPermission")
    fun start(recordFiles: ArrayList<RecordFile>) {
        scope.launch {
            // The network check comes before the status check, so an offline call reports
            // NETWORK_ERROR and leaves syncStatusInfo untouched.
            if (!ThingNetworkUtils.isNetworkAvailable()) {
                batchNotify {
                    it.onError(
                        AudioSyncGlobalErrorCode.NETWORK_ERROR.code,
                        AudioSyncGlobalErrorCode.NETWORK_ERROR.msg
                    )
                }
                return@launch
            }
            // WAITING or IN_PROGRESS means a batch is already underway, so a second start is
            // rejected with this error code and the status is set to ERROR.
            if (syncStatusInfo.syncStatus == SyncStatus.IN_PROGRESS || syncStatusInfo.syncStatus == SyncStatus.WAITING) {
                batchNotify {
                    it.onError(
                        AudioSyncErrorCode.DOWNLOAD_ERROR_RESTART_WHEN_UPLOADING.code,
                        AudioSyncErrorCode.DOWNLOAD_ERROR_RESTART_WHEN_UPLOADING.msg
                    )
                }
                syncStatusInfo.syncStatus = SyncStatus.ERROR
                syncStatusInfo.errorCode =
                    AudioSyncErrorCode.DOWNLOAD_ERROR_RESTART_WHEN_UPLOADING.code
                return@launch
            }
            // Clears any FINISH or ERROR left by an earlier batch before the new one begins.
            resetManagerStatus(this@AudioDownloadManager)
            //文件为空，直接返回，不需要调用后续流程
            if (recordFiles.isEmpty()) {
                // An empty batch completes at once with two empty lists, and onStart is never
                // sent.
                batchNotify {
                    it.onComplete(arrayListOf(), arrayListOf())
                }
                resetManagerStatus(this@AudioDownloadManager)
                return@launch
            }
            val recordIds = ArrayList<String>()

            //获取文件id
            for (recordFile in recordFiles) {
                // A null id is added as "", so recordIds always has exactly one entry per file.
                recordIds.add(recordFile.recordId ?: "")
            }

            if (recordIds.isEmpty()) {
                //文件无id，直接返回
                resetManagerStatus(this@AudioDownloadManager)
                return@launch
            }

            //等待获取解密key
            syncStatusInfo.syncStatus = SyncStatus.WAITING

            //获取key
            val encryptKey = EncryptManager.getEncryptKey(recordIds)
            //key为空，通知失败，同时结束接口
            if (encryptKey == null || encryptKey.isEmpty()) {
                // Reached when the key request gives nothing back; the batch ends before any
                // download URLs are requested.
                L.e(TAG, "encryptKey is null,records:${JSON.toJSONString(recordIds)}")

                batchNotify {
                    it.onError(
                        AudioSyncErrorCode.DOWNLOAD_ERROR_GET_DECRYPT_KEY_ERROR.code,
                        AudioSyncErrorCode.DOWNLOAD_ERROR_GET_DECRYPT_KEY_ERROR.msg
                    )
                };
                syncStatusInfo.syncStatus = SyncStatus.ERROR
                syncStatusInfo.errorCode =
                    AudioSyncErrorCode.DOWNLOAD_ERROR_GET_DECRYPT_KEY_ERROR.code
                resetManagerStatus(this@AudioDownloadManager)
                return@launch
            }
            //获取成功，把列表转换成map，后续取值更方便
            val encryptKeyMap = HashMap<String?, EncryptKey>()

            // Keys are indexed by recordId; with duplicate ids the last entry wins, and a file
            // with no entry later gets "" for both key and iv.
            for (value in encryptKey) {
                encryptKeyMap[value.recordId] = value
            }
            //获取下载地址
            val fileDownloadInfos = getAudioFileDownloadUrl(recordIds)

            // A null or empty URL list ends the whole batch with one error, and no per-file
            // callbacks are sent.
            if (fileDownloadInfos == null || fileDownloadInfos.isEmpty()) {
                //下载地址为空，回调失败
                batchNotify {
                    it.onError(
                        AudioSyncErrorCode.DOWNLOAD_ERROR_GET_DOWNLOAD_URL_ERROR.code,
                        AudioSyncErrorCode.DOWNLOAD_ERROR_GET_DOWNLOAD_URL_ERROR.msg
                    )
                };
                syncStatusInfo.syncStatus = SyncStatus.ERROR
                syncStatusInfo.errorCode =
                    AudioSyncErrorCode.DOWNLOAD_ERROR_GET_DOWNLOAD_URL_ERROR.code
                resetManagerStatus(this@AudioDownloadManager)
                return@launch
            }

            //转换成map
            val fileDownLoadInfoMap = HashMap<String?, AudioFileInfo>()
            // A file whose recordId has no URL entry gets a null audioFileInfo passed into its
            // task.
            for (audioFileInfo in fileDownloadInfos) {
                fileDownLoadInfoMap[audioFileInfo.recordId] = audioFileInfo
            }

            // Both lists are shared by all task callbacks, and every write to them happens inside
            // synchronized(successRecordFiles).
            val successRecordFiles = arrayListOf<RecordFile>()
            val errorRecordFiles = arrayListOf<RecordFile>()

            //开始下载
            syncStatusInfo.syncStatus = SyncStatus.IN_PROGRESS
            // Sent once, after keys and URLs are ready and before any task is submitted.
            batchNotify { it.onStart() }

            for (recordFile in recordFiles) {
                val audioFileInfo = fileDownLoadInfoMap[recordFile.recordId]
                val encryptKeyEntity = encryptKeyMap[recordFile.recordId]
                // Falls back to "" when no key was returned for this recordId; the iv on the next
                // line uses the same fallback.
                val secretKey = encryptKeyEntity?.encryKey ?: ""
                val iv = encryptKeyMap[recordFile.recordId]?.ivNonce ?: ""
                val audioDownloadTask = AudioDownloadTask(
                    recordFile,
                    audioFileInfo,
                    secretKey,
                    iv,
                    object : AudioSyncListener {
                        // A file's start is reported to listeners as progress 0 through
                        // onProgress.
                        override fun onStart() {
                            batchNotifyFile(recordFile) { listener, file ->
                                listener.onProgress(file, 0)
                            }
                        }
                        override fun onError(errorCode: Int, errorMsg: String) {
                            scope.launch {

                                val currentRecordFile =
                                    RecordFileMonitor.getRecordFile(recordFile.recordId ?: "")
                                        ?: recordFile

                                // Adding the file and comparing the count in one locked block
                                // means that, if each task reports exactly once, only the last
                                // report sees the total equal recordFiles.size. For example, with
                                // 3 files, two successes give 1+0 and 2+0, and a later error gives
                                // 2+1 == 3, so that error sends onComplete.
                                val allReported = synchronized(successRecordFiles) {
                                    errorRecordFiles.add(currentRecordFile)
                                    successRecordFiles.size + errorRecordFiles.size == recordFiles.size
                                }
                                batchNotify {
                                    it.onFileError(
                                        currentRecordFile,
                                        errorCode.toString(),
                                        errorMsg
                                    )
                                }
                                // On this path the status is reset before onComplete, so a
                                // listener reading syncStatusInfo inside onComplete sees IDLE.
                                if (allReported) {
                                    syncStatusInfo.syncStatus = SyncStatus.FINISH
                                    resetManagerStatus(this@AudioDownloadManager)
                                    batchNotify {
                                        it.onComplete(successRecordFiles, errorRecordFiles)
                                    }
                                    L.i(
                                        TAG,
                                        "success count: ${successRecordFiles.size} failed count: ${errorRecordFiles.size}  total: ${recordFiles.size}"
                                    )
                                }
                            }
                        }

                        override fun onSuccess() {
                            scope.launch {

                                val currentRecordFile =
                                    RecordFileMonitor.getRecordFile(recordFile.recordId ?: "")
                                        ?: recordFile

                                // Same locked add-and-count as the error path, so a success can
                                // also be the report that completes the batch.
                                val allReported = synchronized(successRecordFiles) {
                                    successRecordFiles.add(currentRecordFile)
                                    successRecordFiles.size + errorRecordFiles.size == recordFiles.size
                                }
                                batchNotify {
                                    it.onFileSuccess(currentRecordFile)
                                }

                                // On this path onComplete is sent while the status is still
                                // FINISH, and the reset happens afterwards.
                                if (allReported) {
                                    syncStatusInfo.syncStatus = SyncStatus.FINISH
                                    batchNotify {
                                        it.onComplete(successRecordFiles, errorRecordFiles)
                                    }
                                    resetManagerStatus(this@AudioDownloadManager)
                                    L.i(
                                        TAG,
                                        "success count: ${successRecordFiles.size} failed count: ${errorRecordFiles.size}  total: ${recordFiles.size}"
                                    )
                                }
                            }
                        }
                    })
                //开始下载
                AudioTaskManager.submit(audioDownloadTask)
            }

        }
    }
}
