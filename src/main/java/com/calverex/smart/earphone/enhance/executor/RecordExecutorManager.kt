/*
 * Coordinates one recording session across a chain of record executors linked head to tail through
 * nextExecutor and previousExecutor, plus the session state they share: device id, parameters,
 * start time, frame count, record id, output file and database row id. startRecord creates or
 * replaces executors and restarts the AI stream and billing keep-alive. pause and stop walk the
 * chain; stop then writes metadata, uploads to the cloud and resets. Amplitude samples build up
 * under a mutex until the metadata write drains them. Database changes go through
 * RecordDbNotifier, listener events through RecordListenerKeeper and per-call callbacks through
 * CallbackKeeper.
 */
package com.calverex.smart.earphone.enhance.executor

import com.calverex.smart.ai.audio.sync.AbsAudioSyncService
import com.calverex.smart.ai.audio.sync.RecordDataSyncService
import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.ai.db.utils.AttributeBitmap
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.manager.cloudsync.SyncStateManager
import com.calverex.smart.earphone.enhance.aistream.AiStreamStateCallback
import com.calverex.smart.earphone.enhance.aistream.ThingAiStreamManager
import com.calverex.smart.earphone.enhance.aistream.TokenCallback
import com.calverex.smart.earphone.enhance.api.bean.RealTimeTransferStatus
import com.calverex.smart.earphone.enhance.api.bean.RecordParamsV2
import com.calverex.smart.earphone.enhance.api.bean.RecordStatusBean
import com.calverex.smart.earphone.enhance.api.bean.TTSConfig
import com.calverex.smart.earphone.enhance.api.bean.TTSEncode
import com.calverex.smart.earphone.enhance.api.bean.TTSOutput
import com.calverex.smart.earphone.enhance.api.listener.IRecordListener
import com.calverex.smart.earphone.enhance.bean.AudioSource
import com.calverex.smart.earphone.enhance.bean.RecordMode
import com.calverex.smart.earphone.enhance.bean.RecordingState
import com.calverex.smart.earphone.enhance.common.api.FileType
import com.calverex.smart.earphone.enhance.manager.KeepAliveBillingManager
import com.calverex.smart.earphone.enhance.manager.bean.RecordTaskData
import com.calverex.smart.earphone.enhance.utils.Logger
import com.calverex.smart.earphone.enhance.utils.ThreadDumpSaver
import com.calverex.smart.earphone.enhance.utils.clearTempState
import com.calverex.smart.earphone.enhance.utils.formatRecordName
import com.calverex.smart.earphone.enhance.utils.randomSuffix
import com.calverex.smart.earphone.enhance.utils.wearFile
import com.calverex.smart.sdk.api.IResultCallback
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

object RecordExecutorManager {
    val TAG = "RecordExecutorManager"
    /**
     * Ends of the executor chain. Once set, the head stays fixed and new executors go after the
     * tail, so the tail is the one that resume, status reads and parameter merges act on.
     */
    private var headExecutor: AbsRecordExecutor? = null
    var tailExecutor: AbsRecordExecutor? = null
        private set
    var recordParams: RecordParamsV2? = null
        private set
    var currentDeviceId: String = ""
        private set
    /**
     * -1 means no session. startRecord sets it only while it is -1, so a later start in the same
     * session keeps the first start time.
     */
    var startTime:Long = -1
        private set
    /**
     * Each frame counts as 20 ms in buildRecordTaskData and getRecordStatus, so 150 frames give
     * 3000 ms. The reset swaps in new counter objects rather than zeroing the old ones, so a
     * reference taken earlier keeps the old count.
     */
    var frameCount = AtomicInteger(0)
        private set
    var pendingCount = AtomicInteger(0)
        private set
    val mAsrIndex = AtomicInteger(0)

    /**
     * 代表是否开始过实时转录，不会因为中途更新参数、实时转录状态更改而改变
     */
    private var asrEnabled = false
    /**
     * Set once a needAsr change has been written and cleared only by resetAndDestroy, so
     * handleNeedAsrStateChange writes at most once per session.
     */
    private var asrStateChanging = false
    private val scope = CoroutineScope(Dispatchers.Default)
    /**
     * Guarded by amplitudeMutex in addAmplitude and clearAndGetAmplitudes. resetAndDestroy leaves
     * it alone, so it is emptied only when the metadata write drains it.
     */
    private val amplitudes = ArrayList<String>()
    var recordId: String = ""
        private set
    private var transferType = 0 /*录音转录上传类型*/
    /**
     * Derived from recordId on each read: recordId "ej_x" gives "ej_x_0", and before any record id
     * exists it is "_0".
     */
    val taskId get() = "${recordId}_0"
    private val amplitudeMutex = Mutex()
    var recordFile: File? = null
        private set

    /**
     * 录音文件数据库ID
     */
    var fileDbId: Long = -1L

    /**
     * Counts startRecord calls for the life of the process; resetAndDestroy does not clear it.
     */
    private var startRecordCount = AtomicInteger(0)

    fun init() {}

    /**
     * Walks head to tail, so every executor in the chain sees the new parameters, not only the
     * active tail.
     */
    fun notifyParamsChanged(devId: String,params: RecordParamsV2) {
        L.i(TAG, "notifyParamsChanged params: $params")
        var currentExecutor = headExecutor
        while (currentExecutor != null) {
            currentExecutor.updateParams(devId,params)
            currentExecutor = currentExecutor.nextExecutor as AbsRecordExecutor?
        }
    }

    /**
     * Ends the session: clears ids, counters and flags, deletes any recording file still
     * referenced, destroys every executor and tears down the AI stream. recordParams, amplitudes
     * and mAsrIndex are not touched here.
     */
    fun resetAndDestroy() {
        currentDeviceId = ""
        recordId = ""
        frameCount = AtomicInteger(0)
        pendingCount = AtomicInteger(0)
        startTime = -1
        transferType = 0
        asrEnabled = false
        asrStateChanging = false
        // stop nulls recordFile before calling this, so on that path the recording survives for
        // upload. A reset with recordFile still set removes the MP3.
        recordFile?.let {
            wearFile()?.delete(FileType.MP3, it)
        }
        recordFile = null
        var currentExecutor = headExecutor
        while (currentExecutor != null) {
            currentExecutor.destroy()
            currentExecutor = currentExecutor.nextExecutor as AbsRecordExecutor?
        }
        headExecutor = null
        tailExecutor = null
        fileDbId = -1
        ThingAiStreamManager.gracefulDestroy { }
    }

    /**
     * Stops only when the active tail belongs to this device and is actively recording; paused or
     * idle sessions are left alone.
     */
    fun stopIfRecording(deviceId: String) {
        if (tailExecutor?.devId != deviceId) return
        if (tailExecutor?.recordingState != RecordingState.RECORDING) return
        stop(deviceId, null)
    }

    /**
     * Pause reaches every executor in the chain, while resume reaches only the tail.
     */
    fun pause(devId: String, listener: IResultCallback?) {
        CallbackKeeper.record(devId, null, "pause", listener)
        var currentExecutor = headExecutor
        while (currentExecutor != null) {
            currentExecutor.onPause()
            currentExecutor = currentExecutor.nextExecutor as AbsRecordExecutor?
        }
        KeepAliveBillingManager.pause()
    }

    /**
     * Always returns an object. With no parameters the record type falls back to 1 and the
     * language and agent fields are null.
     */
    fun buildRecordTaskData(): RecordTaskData? {
        val rt = recordParams?.recordMode ?: 1
        val fileRecordType: Int = recordParams?.recordMode ?: 1

        val realFileName = recordFile?.name
        val file = realFileName

        // Duration is frameCount times 20 ms, and amplitudes are joined without a trailing comma,
        // so ["3","5"] gives "3,5". confirmed and asrState both follow asrEnabled, which stays
        // true once ASR was on at any point of the session.
        return RecordTaskData(
            deviceId = currentDeviceId,
            recordType = rt,
            recordSource = 2,
            beginOffset = startTime,
            duration = frameCount.get() * 20L,  // 录音时长（毫秒）
            amplitude = amplitudes.joinToString(","),  // 声音波形
            recordName = formatRecordName(fileRecordType, startTime),
            proprietaryFileName = file ?: "",
            fileName = file ?: "",  // 与 proprietaryFileName 保持一致
            getRecordDataWay = 1,  // 数据获取方式，1 表示边录变传
            translationType = if (recordParams?.needTranslate == true) 1 else 0,  // 是否需要翻译，0 不需要，1 需要
            language = recordParams?.originalLanguage,
            targetLanguage = recordParams?.targetLanguage,
            proprietaryTaskId = taskId,
            agentId = recordParams?.agentId,
            confirmed = if (asrEnabled) 2 else 0,
            asrType = recordParams?.audioSource,
            asrState = if (asrEnabled) AttributeBitmap.AsrState.FULLY_ASR.value else AttributeBitmap.AsrState.NO_ASR.value
        )
    }

    /**
     * The default fileId is read from fileDbId at call time, so a caller running after the reset
     * passes an id captured earlier. The row is marked DEALING before it is read back, both on the
     * Default dispatcher; callers treat a null result as a missing file.
     */
    suspend fun prepareRecordData(fileId: Long = fileDbId): RecordFile? {
        //改变录音文件同步状态
        return withContext(Dispatchers.Default) {
            RecordDbNotifier.updateRecordSyncStatus(fileId, AttributeBitmap.CommonState.DEALING.value)
            RecordDbNotifier.getRecordFileByFileId(fileId)
        }
    }

    /**
     * Head equal to tail covers both a single executor and an empty chain, which logs "only one
     * null".
     */
    fun printRecordExecutors() {
        if (headExecutor == tailExecutor) {
            L.i(TAG, "printRecordExecutors: only one $headExecutor")
            return
        }
        var currentExecutor = headExecutor
        val headToTail = StringBuilder()
        while (currentExecutor != null) {
            headToTail.append("$currentExecutor--> ")
            currentExecutor = currentExecutor.nextExecutor as AbsRecordExecutor?
        }
        L.i(TAG, "printRecordExecutors headToTail $headToTail")
    }

    fun removeRecordListener(recordListener: IRecordListener?) {
        recordListener?.let { RecordListenerKeeper.remove(it) }
    }

    /**
     * Only the active tail resumes; earlier executors stay as pause left them.
     */
    fun resume(deviceId: String, listener: IResultCallback?) {
        CallbackKeeper.record(deviceId, null, "resume", listener)
        tailExecutor?.onResume()
        KeepAliveBillingManager.resume()
    }

    /**
     * Runs on the manager's scope. A missing row or any exception marks the captured row
     * DEAL_FAILED through handleError; a found row goes to syncToCloud.
     */
    fun saveRecordDataToCloud() {
        // The session's id is taken now: the reset after this call clears it before the launch runs.
        val fileId = fileDbId
        scope.launch {
            try {
                //上传录音数据
                val recordFile = prepareRecordData(fileId)
                if (recordFile == null) {
                    handleError("Record file not found", fileId)
                    return@launch
                }

                syncToCloud(recordFile)

            } catch (e: Exception) {
                handleError("saveRecordDataToCloud error: ${e.message}", fileId)
            }
        }
    }

    /**
     * 允许同步且网络可用时继续上传音频文件
     */
    fun startAudioUploadIfAllowed() {
        // SyncStateManager decides. When it refuses, the upload is skipped with a debug log and is
        // not retried here.
        if (SyncStateManager.canSync()) {
            (MicroContext.findServiceByName(AbsAudioSyncService::class.java.name) as AbsAudioSyncService).startUpload()
        } else {
            Logger.debug(TAG, "startAudioUploadIfAllowed: cannot upload, sync disabled or network unavailable")
        }
    }

    /**
     * Starts billing for the current device only when the current parameters ask for ASR;
     * otherwise any running keep-alive is stopped. Callers run this from the gracefulDestroy
     * callback, so the stream is rebuilt only after the old one is released.
     */
    fun startKeepAlive() {
        L.i(TAG, "startKeepAlive")
        if (recordParams != null && recordParams!!.needAsr) {
            KeepAliveBillingManager.start(currentDeviceId ,object : TokenCallback {
                // recordId here is the callback's own argument, which shadows the manager's
                // recordId.
                override fun onSuccess(agentToken: String, recordId: String) {
                    L.i(TAG, "KeepAliveBillingManager.start.onSuccess: $agentToken, $recordId")
                    KeepAliveBillingManager.bindToken(recordId, agentToken)
                }

                override fun onFailure(errorCode: String, errorMessage: String, recordId: String) {
                    L.i(TAG, "KeepAliveBillingManager.onFailure: $errorCode, $errorMessage, $recordId")
                    val rtStatus = createRealTimeTransferStatus(
                        recordId = recordId,
                        devId = currentDeviceId,
                        errorMessage = errorMessage
                    )
                    // Only these two codes stop the recording, setting error codes 10081 and
                    // 10002. Any other failure keeps recording and reports errorCode 0 with the
                    // message. In every case the status goes to the current listener.
                    if (errorCode == "INSUFFICIENT_QUOTA") {
                        //余额不足
                        rtStatus.errorCode = 10081
                        stop(currentDeviceId, null)
                    } else if (errorCode == "AI_AGENT_NOT_FOUND") {
                        //未找到智能体
                        rtStatus.errorCode = 10002
                        stop(currentDeviceId, null)
                    }
                    val listener = RecordListenerKeeper.current()
                    listener?.onTransferStatus(rtStatus)
                }
            },object: AiStreamStateCallback{
                override fun onStateChanged(recordType: Int,  state: Int) {
                    // The stream state is sent in the errorCode field, and recordId here is the
                    // manager's current session id.
                    val rtStatus = createRealTimeTransferStatus(recordId=recordId, devId=currentDeviceId, errorCode = state)
                    val listener = RecordListenerKeeper.current()
                    listener?.onTransferStatus(rtStatus)
                }

                override fun onError(recordType: Int, errorCode: Int) {
                    val rtStatus = createRealTimeTransferStatus(recordId=recordId, devId=currentDeviceId, errorCode = errorCode)
                    val listener = RecordListenerKeeper.current()
                    listener?.onTransferStatus(rtStatus)
                }
            })
        } else {
            KeepAliveBillingManager.stop()
        }
    }

    /**
     * Handles both a fresh start and a mid-session parameter update, told apart by updateParams.
     * An update is ignored before any session exists; for the same device it updates parameters in
     * place and restarts the stream. A start reuses the session's recordId, file and start time if
     * they exist, then either swaps out an idle tail of the same device or appends a new executor.
     */
    fun startRecord(
        devId: String,
        recordParams: RecordParamsV2,
        transferType: Int,
        listener: IResultCallback?
    ) {
        // DEBUG: 周期性保存线程快照，每5次 startRecord 调用一次
        if (startRecordCount.incrementAndGet() % 5 == 0) {
            ThreadDumpSaver.save(
                "thread_dump_start_record_${System.currentTimeMillis()}_${startRecordCount}.txt"
            )
        }
        //如果正在录音，并且是非更新参数的场景
        if (tailExecutor?.recordingState == RecordingState.RECORDING && recordParams.updateParams==false) {
            val type = RecordExecutorFactory.getRecordingType(
                recordParams.recordMode!!,
                recordParams.audioSource!!
            )
            if (null != type) {
                RecordExecutorFactory.createExecutor(type, devId, recordParams).onStop()
            }
            return
        }

        //记录上传类型
        this.transferType = transferType
        L.i(TAG, "startRecord devId: $devId, params: $recordParams")
        //尚未开始录音时的参数更新不处理
        if(recordParams.updateParams == true && currentDeviceId==""){
            return
        }
        //记录一下是否开过实时转录
        if (!asrEnabled && recordParams.needAsr) {
            asrEnabled = true
        }
        //当前还在录音且是更新录音参数时候处理一下
        if (recordParams.updateParams == true && currentDeviceId == devId) {
            // Must run before recordParams is replaced, because it compares the stored needAsr
            // with the new one.
            handleNeedAsrStateChange(recordParams.needAsr)
            notifyParamsChanged(devId,recordParams)
            currentDeviceId = devId
            this.recordParams = recordParams
            updateTailParam("needTts", recordParams.needTts)
            if (recordParams.recordMode == RecordMode.FACE_TO_FACE_TRANSLATION_EARPHONE_PRO.value &&
                recordParams.recordMode == RecordMode.FACE_TO_FACE_TRANSLATION.value) return
            ThingAiStreamManager.gracefulDestroy {
                Logger.debug(TAG, "destroy() is complete.")
                // 在释放流对象逻辑完成后，再进行流对象的重建。注意不要连续无间隔的执行创建操作。
                startKeepAlive()
            }
            return
        }
        currentDeviceId = devId
        this.recordParams = recordParams

        CallbackKeeper.record(devId, recordParams.audioSource, "start", listener)
        // Only the first start in a session sets this; later starts, such as a mode switch, keep
        // the original time.
        if (startTime == -1L) {
            startTime = System.currentTimeMillis()
        }
        val type = RecordExecutorFactory.getRecordingType(recordParams.recordMode!!, recordParams.audioSource!!)
        // An unknown mode and audio source pair reports 10001 through the start callback, after
        // currentDeviceId and recordParams were already stored.
        if (type == null) {
            CallbackKeeper.getCallback(devId, "start")?.onError(
                "10001",
                "wrong record params,recordType:${recordParams.recordMode}  audioSource:${recordParams.audioSource} didn't find a record task"
            )
            return
        }
        // Relies on recordParams and currentDeviceId having been set above, since it builds the
        // TTS config from them.
        ensureTtsConfig()

        // One id and one MP3 file per session. Both are created on the first start and survive
        // later starts until resetAndDestroy clears recordId. The id is "ej_", the device id,
        // "00", a random suffix, "_" and the current millis.
        if (recordId == "") {
            recordId = "ej_" + currentDeviceId + "00" + randomSuffix() + "_" + System.currentTimeMillis()
            L.i(TAG, "create recordId: $recordId")
            recordFile = wearFile()?.createFile(FileType.MP3, null,"$recordId.mp3", recordId)
        }

        // An idle or initialized tail of the same device is swapped in place. The new executor
        // takes over the old one's previous link and also becomes the head when it was the only
        // executor. The old tail is unlinked without onStop or destroy.
        if(tailExecutor?.devId == devId && (tailExecutor?.recordingState == RecordingState.IDLE || tailExecutor?.recordingState == RecordingState.INITIALIZED)) {
            val emptyExecutor = headExecutor == tailExecutor
            val tempExecutor = tailExecutor?.previousExecutor
            tailExecutor?.previousExecutor = null
            tailExecutor = RecordExecutorFactory.createExecutor(type, devId, recordParams)
            tailExecutor?.listener = RecordListenerKeeper.current()
            tailExecutor?.previousExecutor = tempExecutor
            tempExecutor?.setNext(tailExecutor)
            tailExecutor?.onStart()
            if (emptyExecutor) {
                headExecutor = tailExecutor
            }
            ThingAiStreamManager.gracefulDestroy {
                Logger.debug(TAG, "destroy() is complete.")
                // 在释放流对象逻辑完成后，再进行流对象的重建。注意不要连续无间隔的执行创建操作。
                startKeepAlive()
            }
            printRecordExecutors()
            return
        }
        // Otherwise the new executor is appended, which stops the old tail, and only then started.
        val executor = RecordExecutorFactory.createExecutor(type, devId, recordParams)
        executor.listener = RecordListenerKeeper.current()
        addRecordExecutor(executor)
        executor.onStart()
        ThingAiStreamManager.gracefulDestroy {
            Logger.debug(TAG, "destroy() is complete.")
            // 在释放流对象逻辑完成后，再进行流对象的重建。注意不要连续无间隔的执行创建操作。
            startKeepAlive()
        }
        printRecordExecutors()
    }

    /**
     * Every executor is stopped head to tail. The metadata write, cloud sync and reset then run in
     * that order inside one coroutine, while the translation file update runs at once on the
     * caller's thread.
     */
    fun stop(deviceId: String,listener: IResultCallback?) {
        CallbackKeeper.record(deviceId, null, "stop", listener)
        var currentExecutor = headExecutor
        while (currentExecutor != null) {
            currentExecutor.onStop()
            currentExecutor = currentExecutor.nextExecutor as AbsRecordExecutor?
        }
        if (recordParams?.needAsr == true){
            KeepAliveBillingManager.stop()
        }
        //excute in sequence
        CoroutineScope(Dispatchers.Default).launch {
            //update record metadata to db
            updateFileDataSync()
            //save record data to cloud
            saveRecordDataToCloud()
            // The reset runs after the metadata update in this coroutine, so that update still
            // reads this session's fileDbId, frameCount and asrEnabled. The recording is let go
            // first, so the reset keeps it for the audio upload that follows the sync.
            recordFile = null
            resetAndDestroy()
        }

        val taskId = taskId
        RecordDbNotifier.updateTranslationFile(taskId,recordParams)
    }

    /**
     * Acts only for the device of the active tail; the stopDirectly flag is merged into the tail
     * before the normal stop runs.
     */
    fun stopDirectly(deviceId: String,listener: IResultCallback?) {
        if (tailExecutor?.devId != deviceId) {
            return
        }
        tailExecutor?.mergeParams(hashMapOf("stopDirectly" to true))
        stop(deviceId,listener)
    }



    /**
     * Each value the sync flow emits updates the row: false marks DEAL_FAILED, and true marks
     * DEAL_SUCCEED and then tries the audio upload. The row must have a fileId, or the !! throws
     * inside the collector.
     */
    suspend fun syncToCloud(file: RecordFile) {
        (MicroContext.findServiceByName(RecordDataSyncService::class.java.name) as RecordDataSyncService).syncRecord(
            file
        ).collect { it ->
            if(!it){
                // 传输失败，通知该条音频数据失败
                RecordDbNotifier.updateRecordSyncStatus(file.fileId!!, AttributeBitmap.CommonState.DEAL_FAILED.value)
            }else{
                //通知录音文件上传成功
                RecordDbNotifier.updateRecordSyncStatus(file.fileId!!,AttributeBitmap.CommonState.DEAL_SUCCEED.value)
                //上传成功后，允许时继续上传音频文件
                startAudioUploadIfAllowed()
            }
        }
    }


    /**
     * 更新录音文件属性
     * @param endblock 回调
     */
    fun updateFileData(endblock:(() -> Unit)?=null) {
        //录音数据更新到数据库
        scope.launch {
            // endblock runs only after the write finishes, inside the same coroutine.
            updateFileDataSync()
            endblock?.invoke()
        }
    }

    /**
     * 更新录音文件属性（非回调方式）
     */
    suspend fun updateFileDataSync() {
        // Draining empties the buffer, so each amplitude is written once. A non-empty batch keeps
        // a trailing comma, so ["3","5"] gives "3,5,", and an empty batch writes "".
        val amplitudesFmt = clearAndGetAmplitudes().let {
            if (it.isEmpty()) "" else it.joinToString(separator = ",", postfix = ",")
        }
        // Passes the counter object itself, so the notifier sees whatever count it holds when it
        // reads it.
        RecordDbNotifier.updateRecordAmplitude(fileDbId, asrEnabled, recordParams, frameCount, amplitudesFmt)
    }

    fun updateTailParam(
        key: String,
        value: Any
    ) {
        // Only the tail gets the entry; earlier executors keep their parameters.
        tailExecutor?.mergeParams(hashMapOf(key to value))
    }

    /**
     * Points every executor in the chain, not only the tail, at the listener currently kept.
     */
    fun refreshListeners() {
        var currentExecutor = headExecutor
        while (currentExecutor != null) {
            currentExecutor.listener = RecordListenerKeeper.current()
            currentExecutor = currentExecutor.nextExecutor as AbsRecordExecutor?
        }
    }

    fun updateRecordSyncStatusAsync(status:Int){
        // fileDbId is read when the coroutine runs, not when this is called, unlike
        // saveRecordDataToCloud, which captures it first.
        scope.launch {
            RecordDbNotifier.updateRecordSyncStatus(fileDbId,status)
        }
    }


    /**
     * Suspends until the mutex is free, so it cannot interleave with clearAndGetAmplitudes
     * draining the list.
     */
    suspend fun addAmplitude(amplitude: String) {
        amplitudeMutex.withLock {
            amplitudes.add(amplitude)
        }
    }

    /**
     * A first executor becomes both head and tail. Each later one stops the current tail, links to
     * it both ways and takes its place; the head never changes here.
     */
    fun addRecordExecutor(recordExecutor: AbsRecordExecutor){
        if (headExecutor === null) {
            headExecutor = recordExecutor
            tailExecutor = recordExecutor
        } else {
            recordExecutor.previousExecutor = tailExecutor
            tailExecutor?.onStop()
            tailExecutor?.nextExecutor = recordExecutor
            tailExecutor = recordExecutor
        }
        L.i(TAG, "addRecordExecutor: ${recordExecutor.logTag}")
    }

    /**
     * A null listener keeps the current one but still refreshes the chain and clears the temporary
     * state.
     */
    fun replaceRecordListener(recordListener: IRecordListener?){
        L.i(TAG, "old listener:${RecordListenerKeeper.current()}  new listener:$recordListener")
        recordListener?.let {
            RecordListenerKeeper.replace(it)
        }
        refreshListeners()
        clearTempState()
    }

    /**
     * Copy and clear happen under one lock, so an amplitude added meanwhile lands in this batch or
     * the next and is never lost between them.
     */
    suspend fun clearAndGetAmplitudes(): List<String> = amplitudeMutex.withLock {
        val copy = ArrayList(amplitudes)
        amplitudes.clear()
        copy
    }

    /**
     * Fields that are not passed default to zero or an empty message.
     */
    fun createRealTimeTransferStatus(
        recordId: String,
        devId: String,
        status: Int = 0,
        phase: Int = 0,
        beginOffset: Long = 0,
        endOffset: Long = 0,
        errorMessage: String = "",
        errorCode: Int = 0
    ): RealTimeTransferStatus = RealTimeTransferStatus().apply {
        this.recordId = recordId
        this.deviceId = devId
        this.status = status
        this.phase = phase
        this.beginOffset = beginOffset
        this.endOffset = endOffset
        this.errorMessage = errorMessage
        this.errorCode = errorCode
    }

    /**
     * Fills a TTS config only when TTS is wanted and none was given. The Bluetooth source plays to
     * system Bluetooth, and the note and phone-mic sources play to the system mic, both with
     * default encoding. Any other source gets no config.
     */
    fun ensureTtsConfig() {
        recordParams?.let { params ->
            if (!params.needTts || params.ttsConfig != null) {
                return
            }
            val config = when (params.audioSource) {
                AudioSource.SYSTEM_BLUETOOTH_16K_MONO.value -> TTSConfig(
                    currentDeviceId,
                    TTSOutput.SYSTEM_BLUETOOTH,
                    TTSEncode.DEFAULT,
                )
                AudioSource.NOTE_16K_MONO.value,
                AudioSource.SYSTEM_PHONE_MIC_16K_MONO.value -> TTSConfig(
                    currentDeviceId,
                    TTSOutput.SYSTEM_MIC,
                    TTSEncode.DEFAULT,
                )

                // The earphone pro source plays on the device, with OPUS_CELT when ttsEncode is
                // null or 1 and OPUS_SILK for any other value, such as 2.
                AudioSource.EARPHONE_PRO_DOUBLE_16K_MONO.value -> {
                    val encode = if (params.ttsEncode == null || params.ttsEncode == 1) {
                        TTSEncode.OPUS_CELT
                    } else {
                        TTSEncode.OPUS_SILK
                    }
                    TTSConfig(
                        currentDeviceId,
                        TTSOutput.DEVICE,
                        encode,
                    )
                }

                else -> null
            }
            if (config != null) {
                L.i(TAG, "ensureTtsConfig : $config")
                params.ttsConfig = config
            }
        }
    }

    /**
     * A lone executor with status 0 means there is nothing to report and gives null, and so does
     * an empty chain. Otherwise the tail's own status bean is filled in place with duration, task
     * id and transfer type and returned.
     */
    fun getRecordStatus(deviceId: String): RecordStatusBean? {
        if (headExecutor === tailExecutor && tailExecutor?.recordStatus?.status == 0) {
            return null
        }
        val bean = tailExecutor?.recordStatus
        bean?.let {
            it.duration = frameCount.get() * 20L
            it.recordId = taskId
            it.transferType = transferType
        }
        return bean
    }

    /**
     * The default fileId is taken at call time; the failure mark is written asynchronously on the
     * manager's scope.
     */
    fun handleError(message: String?, fileId: Long = fileDbId) {
        L.e(TAG, message)
        scope.launch {
            RecordDbNotifier.updateRecordSyncStatus(fileId, AttributeBitmap.CommonState.DEAL_FAILED.value)
        }
    }

    /**
     * 变更实时转录状态
     * @param newNeedAsr 新的实时转录
     */
    fun handleNeedAsrStateChange(newNeedAsr: Boolean) {
        // 不开实时转录或者没有fileDbId，不需要更新转录状态
        if (!asrEnabled || fileDbId == -1L || asrStateChanging){
            return
        }

        // 获取当前实时转录
        val currentNeedAsr = recordParams?.needAsr
        // Compares the stored parameters with the new value, for example needAsr true against
        // false; equal values mean there is no change.
        if (currentNeedAsr == newNeedAsr){
            return
        }

        // Set before the write launches, so a second change in the same session is ignored even if
        // this write fails.
        asrStateChanging = true
        // A switch in either direction stores PARTLY_ASR in the row, while buildRecordTaskData
        // still derives its asrState from asrEnabled alone.
        val value = AttributeBitmap.AsrState.PARTLY_ASR.value

        // 更新数据库中的实时转录
        CoroutineScope(Dispatchers.Default).launch {
            try {
                RecordDbNotifier.updateAsrState(fileDbId, value)
                Logger.info(TAG, "needAsr changed: ${recordParams?.needAsr} -> $newNeedAsr, updated asrState to $value")
            } catch (e: Exception) {
                Logger.error(TAG, "Failed to update asrState: $e")
            }
        }
    }

    /**
     * True only with exactly one executor; an empty chain gives false.
     */
    val isHeadEqualsTail: Boolean
        get() {
            return headExecutor != null && headExecutor == tailExecutor
        }
}
