/*
 * Runs one device's recording session: it owns a lazily built record task, an optional
 * voice-activity detector (VAD), an optional TTS player and a real-time ASR transfer, and starts,
 * pauses, resumes and stops them together. Subclasses supply the record task and a log tag; the
 * task reports state changes and connection errors back through two listener objects attached when
 * the task is first built. Each state change refreshes the shared recordStatus and then answers
 * the matching pending callback in CallbackKeeper and the record listener. ASR results and
 * amplitude values are written to the database and to RecordExecutorManager on coroutines, and
 * destroy cancels the scope-bound ones.
 */
package com.calverex.smart.earphone.enhance.executor

import com.calverex.smart.ai.audio.impl.amplitude.AmplitudeAnalyser
import com.calverex.smart.ai.audio.impl.output.tts.TtsPlayerFactory
import com.calverex.smart.ai.audio.impl.vad.VadTask
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.VadTaskFactory
import com.calverex.smart.earphone.enhance.api.IAudioAmplitude
import com.calverex.smart.earphone.enhance.api.IAudioInputStateChangedListener
import com.calverex.smart.earphone.enhance.api.IAudioVad
import com.calverex.smart.earphone.enhance.api.IConnectionListener
import com.calverex.smart.earphone.enhance.api.IRecordExecutor
import com.calverex.smart.earphone.enhance.api.IRecordTask
import com.calverex.smart.earphone.enhance.api.ITtsPlayer
import com.calverex.smart.earphone.enhance.api.bean.AudioChannel
import com.calverex.smart.earphone.enhance.api.bean.AudioOutputType
import com.calverex.smart.earphone.enhance.api.bean.RealTimeTransferStatus
import com.calverex.smart.earphone.enhance.api.bean.RecordParamsV2
import com.calverex.smart.earphone.enhance.api.bean.RecordStatusBean
import com.calverex.smart.earphone.enhance.api.listener.IRecordListener
import com.calverex.smart.earphone.enhance.asr.RealTimeTransferImplV2
import com.calverex.smart.earphone.enhance.bean.RecordingState
import com.calverex.smart.earphone.enhance.dbmanger.RecordDbManger
import com.calverex.smart.earphone.enhance.listener.IRecordExecutorListener
import com.calverex.smart.earphone.enhance.manager.bean.AsrParam
import com.calverex.smart.earphone.enhance.utils.Logger
import com.calverex.smart.earphone.enhance.utils.clearAll
import com.calverex.smart.sdk.api.IResultCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

abstract class AbsRecordExecutor(
    val devId: String,
    var recordParams: RecordParamsV2,
) : IRecordExecutor,
    IRecordExecutorListener,
    RealTimeTransferImplV2.TTSListener {

    /**
     * Assigned by setNext; previousExecutor is never assigned inside this class.
     */
    var nextExecutor: IRecordExecutor? = null

    var previousExecutor: IRecordExecutor? = null

    var listener: IRecordListener? = null

    var audioVad: IAudioVad? = null
        private set

    var ttsPlayer: ITtsPlayer? = null
        private set

    /**
     * Built on first access, which may be inside onStart, onPause or destroy. The listeners are
     * attached only at that moment, so a listener already nulled by destroy is not attached.
     */
    val recordTask: IRecordTask by lazy {
        createRecordTask().apply {
            audioInputStateListener?.also { setInputStateChangedListener(it) }
            connectionListener?.also { setConnectionListener(it) }
        }
    }

    abstract fun createRecordTask(): IRecordTask


    val realTimeTransfer = RealTimeTransferImplV2(this)

    abstract val logTag: String

    var recordTag = ""
    var sessionTag = ""

    private val coroutineScope = CoroutineScope(Dispatchers.Default)

    /**
     * Starts in status 1 with a duration of frame count times 20; for example, 150 frames give
     * 3000. updateRecordStatus later overwrites the type, id, duration, languages and status.
     */
    var recordStatus = RecordStatusBean(
        1,
        RecordExecutorManager.frameCount.get() * 20L,
        0,
        0,
        false,
        "", "", "", RecordExecutorManager.recordId, devId, recordParams.audioSource
    )
        private set


    var recordingState: RecordingState = RecordingState.IDLE

    /**
     * State changes can arrive after destroy, so this listener keeps working; only
     * connectionListener is dropped there.
     */
    private var audioInputStateListener: IAudioInputStateChangedListener? = object : IAudioInputStateChangedListener {
        override fun onStateChanged(from: RecordingState, to: RecordingState) {
            Logger.d(logTag, "from $from to $to")
            // The state and status are updated before the callbacks fire, so each listener sees
            // the new state even for transitions that return early below.
            recordingState = to
            updateRecordStatus()
            when (to) {
                RecordingState.RECORDING,
                ->
                    if (from == RecordingState.IDLE || from == RecordingState.INITIALIZED) {
                        // Entering RECORDING from IDLE or INITIALIZED answers "start"; entering it
                        // from PAUSING or RESUMING answers "resume". Any other source state
                        // notifies nobody.
                        CallbackKeeper.getCallback(devId, "start")?.onSuccess()
                        listener?.onRecordStatus(devId, recordStatus)
                    } else if (from == RecordingState.PAUSING || from == RecordingState.RESUMING) {
                        CallbackKeeper.getCallback(devId, "resume")?.onSuccess()
                        listener?.onRecordStatus(devId, recordStatus)
                    }

                RecordingState.PAUSING ->
                    if (from == RecordingState.RECORDING) {
                        // "pause" is answered only when leaving RECORDING, so a PAUSING reached
                        // from another state stays silent.
                        CallbackKeeper.getCallback(devId, "pause")?.onSuccess()
                        listener?.onRecordStatus(devId, recordStatus)
                    }

                RecordingState.STOPPED -> {
                    L.i(logTag, "Recording Executor finished")
                    CallbackKeeper.getCallback(devId, "stop")?.onSuccess()
                    listener?.onRecordStatus(devId, recordStatus)
                }

                else -> return
            }
        }
    }

    private var connectionListener: IConnectionListener? = object : IConnectionListener {
        override fun onConnected() = Unit

        // A connection error fails both the pending "start" and "resume" callbacks, because either
        // request may be waiting. clearAll then runs on this listener object.
        override fun onConnectionError(errorCode: Int, errorMsg: String?) {
            L.e(logTag, "connectionError: $errorCode, $errorMsg")
            listener?.onError(
                devId,
                errorCode,
                errorMsg ?: ""
            )
            CallbackKeeper.getCallback(devId, "start")?.onError(
                errorCode.toString(),
                errorMsg
            )
            CallbackKeeper.getCallback(devId, "resume")?.onError(
                errorCode.toString(),
                errorMsg
            )
            clearAll()
        }

        // Reports the same way as a connection error but does not call clearAll.
        override fun onInitError(errorCode: Int, errorMsg: String?) {
            L.e(logTag, "initError: $errorCode, $errorMsg")
            listener?.onError(
                devId,
                errorCode,
                errorMsg ?: ""
            )
            CallbackKeeper.getCallback(devId, "start")?.onError(
                errorCode.toString(),
                errorMsg
            )
            CallbackKeeper.getCallback(devId, "resume")?.onError(
                errorCode.toString(),
                errorMsg
            )
        }

        override fun onError(errorCode: Int?, errorMsg: String?) {
            L.e(logTag, "connectionListener error: $errorCode, $errorMsg")
            // A missing error code is reported as 10001.
            listener?.onError(devId, errorCode ?: 10001, errorMsg ?: "")
            clearAll()
        }
    }

    /**
     * Accumulates every map passed to mergeParams until onStop clears it, so later keys overwrite
     * earlier ones.
     */
    private val cachedParams = HashMap<Any, Any>()

    open fun setRecordListener(listener: IRecordListener?) {
        this.listener = listener
    }

    open fun initAudioVad() {
        // Runs only when ASR is requested and no detector exists yet, so repeated calls from
        // onStart and updateParams create at most one. Turning needAsr off later does not remove
        // an existing detector.
        if (recordParams.needAsr && audioVad == null) {
            val vadTask = VadTaskFactory.create(
                16000, 1, createVadListener()
            )
            vadTask.init()
            audioVad = vadTask
        }
    }

    val amplitudeAnalyser: IAudioAmplitude by lazy {
        AmplitudeAnalyser(10)
    }

    open fun isAmplitudeEnabled() = recordParams.needAmplitude

    /**
     * True only while ASR is requested and the state is exactly RECORDING; PAUSING or RESUMING
     * give false.
     */
    open fun isRecordingWithAsr() = recordParams.needAsr
            && recordingState == RecordingState.RECORDING

    open fun destroy() {
        // The task is torn down before the listener is dropped and the scope is cancelled.
        // Cancelling the scope also stops amplitude and updateRecordAsr jobs that are still
        // pending.
        recordTask.onDestroy()
        audioVad?.onDestroy()
        ttsPlayer?.destroy()
        connectionListener = null
        coroutineScope.cancel()
        realTimeTransfer.clear()
    }

    open fun onPause() {
        L.i(logTag, "-------onPause-------")
        recordTask.pause()
        ttsPlayer?.pause()
        // File data is flushed on every pause, and the ASR transfer state is cleared, so a resume
        // begins fresh transfers.
        RecordExecutorManager.updateFileData()
        realTimeTransfer.clear()
    }

    open fun onResume() {
        L.i(logTag, "-------onResume-------")
        recordTask.resume()
        ttsPlayer?.resume()
    }

    open fun onStart() {
        L.i(logTag, "-------onStart-------")
        // The VAD is created before the record task starts. Passing null as the old params makes
        // updateTtsPlayer always rebuild the TTS player here.
        updateRecordStatus()
        initAudioVad()
        recordTask.start()
        updateTtsPlayer(null, recordParams)
        ttsPlayer?.start()
    }

    open fun onStop() {
        L.i(logTag, "-------onStop-------")
        // Merged params are dropped so the next session starts without the previous session's task
        // settings.
        cachedParams.clear()
        audioVad?.onStop()
        ttsPlayer?.stop()
        recordTask.stop()
        realTimeTransfer.clear()
    }

    open fun updateParams(devId: String, recordParams: RecordParamsV2) {
        // Calls for another device, or any call after the session has stopped, are ignored.
        if (this.devId != devId) {
            return
        }
        if (recordingState == RecordingState.STOPPED) {
            return
        }
        // The TTS comparison needs the old params, so it must run before recordParams is replaced.
        updateTtsPlayer(this.recordParams, recordParams)
        this.recordParams = recordParams
        updateRecordStatus()
        initAudioVad()
        // The comparison with true treats a null updateParams as false; only an explicit true
        // forces an immediate flush.
        if (recordParams.updateParams == true) {
            updateFileRecordDb(true)
        }
    }

    open fun mergeParams(params: java.util.HashMap<Any, Any>?) {
        if (params == null) {
            return
        }
        cachedParams.putAll(params)
        // A copy is handed to the task, so the task never holds a reference to cachedParams
        // itself.
        val tmpParams = java.util.HashMap<Any, Any>()
        tmpParams.putAll(cachedParams)
        recordTask.setParams(tmpParams)
    }

    @Throws(InterruptedException::class)
    open fun startAsrTask(
        audioChannel: AudioChannel,
        tempRecordId: String?,
        requestId: String,
        offset: Int,
        audioTag: Int,
        beginOffset: Long,
        endOffset: Long,
        callback: VadTask.IVadResultCallback,
    ) {
        // Falls back to the manager's current record id when no temporary id is given.
        val recordId = tempRecordId ?: RecordExecutorManager.recordId
        realTimeTransfer.startAsr(
            deviceId = devId,
            recordId = recordId,
            requestId = requestId,
            recordParams = recordParams,
            sampleRate = 16000,
            channel = audioChannel.value,
            fileName = requestId,
            offset = offset,
            tag = audioTag,
            connectType = getAudioOutputType(),
            asrParam = AsrParam(requestId, 5, 10),
            callback = object : IResultCallback {
                override fun onError(code: String?, error: String?) {
                    val status = RealTimeTransferStatus()
                    status.recordId = RecordExecutorManager.recordId
                    status.deviceId = devId
                    status.asrId = realTimeTransfer.getAsrId(requestId).toLong()
                    status.requestId = requestId
                    status.status = 0
                    status.phase = 0
                    status.beginOffset = beginOffset
                    // On failure no audio was transcribed, so the end offset is set to the begin
                    // offset.
                    status.endOffset = beginOffset
                    status.errorCode = code?.toInt() ?: -1
                    status.errorMessage = error
                    listener?.onRealTimeTransfer(status)
                    callback.onResult(false)
                    val errorCode = code?.toInt()
                    // Only error codes 10081 and 10002 also stop the whole executor; other
                    // failures just report false to the caller.
                    if (when(errorCode) {
                            10081 -> true
                            10002 -> true
                            else -> false
                        }) {
                        onStop()
                    }
                }

                override fun onSuccess() {
                    L.i(logTag, "startAsrTask onSuccess")
                    // The saved row always uses the manager's current recordId with the suffix
                    // "_0", even when tempRecordId was supplied.
                    addRecordAsr(
                        requestId,
                        "${RecordExecutorManager.recordId}_0",
                        beginOffset.toInt(),
                        audioTag
                    )
                    callback.onResult(true)
                }
            }) { realTimeTransferStatus ->
            listener?.onRealTimeTransfer(realTimeTransferStatus)
        }
    }

    fun updateRecordStatus() {
        recordStatus.type = recordParams.recordMode
        recordStatus.recordId = RecordExecutorManager.recordId
        // A start time of -1 means no start time is set, so the duration is 0. Otherwise it is
        // elapsed wall time: a start time of 1000 and a current time of 6000 give 5000.
        recordStatus.duration = if (RecordExecutorManager.startTime == -1L) {
            0
        } else {
            System.currentTimeMillis() - RecordExecutorManager.startTime
        }
        recordStatus.needTranslate = recordParams.needTranslate
        recordStatus.originalLanguage = recordParams.originalLanguage
        recordStatus.targetLanguage = recordParams.targetLanguage
        recordStatus.status = when (recordingState) {
            RecordingState.IDLE,
            RecordingState.INITIALIZED,
            -> 0

            RecordingState.RECORDING,
            -> 1

            RecordingState.PAUSING,
            -> 2

            RecordingState.STOPPED,
            -> 3

            else -> recordStatus.status
        }
    }

    fun updateFileRecordDb(forceUpdate: Boolean = false) {
        if (forceUpdate) {
            RecordExecutorManager.updateFileData()
        } else {
            // Persist periodically, every 3000 frames
            if (RecordExecutorManager.frameCount.get() > 0 && RecordExecutorManager.frameCount.get() % 3000 == 0) {
                RecordExecutorManager.updateFileData()
            }
        }
    }

    fun getAudioOutputType(): AudioOutputType {
        return AudioOutputType.PCM_MONO_16K
    }

    open fun calculateAmplitude(data: ByteArray, channels: Int) {
        // Runs on the Default dispatcher, so the caller's audio thread is not blocked.
        coroutineScope.launch {
            if (data.isEmpty()) {
                return@launch
            }
            val amplitude = amplitudeAnalyser.calculate(data, channels)
            // An empty string from the analyser means no value for this chunk, and it is skipped.
            if (amplitude == "") {
                return@launch
            }
            // Values are always stored in the manager, but they are sent to the listener only when
            // amplitude reporting is enabled; the listener receives 0 as the second argument.
            RecordExecutorManager.addAmplitude(amplitude)
            if (isAmplitudeEnabled()) {
                listener?.onAmplitude(devId, 0, amplitude.toDouble())
            }
        }
    }

    fun updateRecordAsr(
        requestId: String,
        offset: Int,
        asr: String?,
        translate: String?,
    ) {
        // Runs on the executor's own scope, so a pending update is abandoned once destroy cancels
        // it.
        coroutineScope.launch {
            val context = MicroContext.getApplication()
            val dbManger = RecordDbManger.getInstance(context)
            dbManger.updateAsr(
                requestId, offset, asr, translate, callback = object : IResultCallback {
                    override fun onError(code: String?, error: String?) {
                        Logger.error(logTag, "updateRecordAsr code:$code, error:$error")
                    }

                    override fun onSuccess() {}
                })
        }
    }

    override fun onTtsData(requestId: String, tag: Int, ttsData: ByteArray) {
        // TTS audio is dropped when no player exists, for example when needTts is off.
        ttsPlayer?.play(tag, ttsData)
    }

    private fun updateTtsPlayer(oldParams: RecordParamsV2?, newParams: RecordParamsV2) {
        // A player is rebuilt only on the first call or when needTts flips. A change to ttsConfig
        // alone while needTts stays true keeps the old player.
        if (oldParams == null || oldParams.needTts != newParams.needTts) {
            ttsPlayer?.destroy()
            ttsPlayer = if (newParams.needTts) {
                // recordParams is set first because createTtsPlayer reads ttsConfig from
                // recordParams, not from its argument.
                recordParams = newParams
                createTtsPlayer()
            } else {
                null
            }
        }
    }

    open fun createTtsPlayer(): ITtsPlayer? = TtsPlayerFactory.createPlayer(devId, recordParams.ttsConfig)

    override fun setNext(next: IRecordExecutor?) {
        nextExecutor = next
    }

    override fun onAsrStarted(requestId: String, tag: Int) = Unit

    override fun onAsrFinished(requestId: String, tag: Int) = Unit

    fun addRecordAsr(
        requestId: String,
        recordId: String,
        offset: Int,
        audioTag: Int
    ) {
        // Uses a new IO scope for each call rather than coroutineScope, so destroy does not cancel
        // these saves.
        CoroutineScope(Dispatchers.IO).launch {
            val context = MicroContext.getApplication()
            val dbManger = RecordDbManger.getInstance(context)
            dbManger.saveAsr(
                devId, recordId, requestId, offset, audioTag, 0, object : IResultCallback {
                    override fun onError(code: String?, error: String?) {
                        Logger.error(logTag, "saveFileData code:$code, error:$error")
                    }

                    override fun onSuccess() {
                        Logger.info(logTag, "saveFileData success")
                    }

                })
        }
    }

    override fun toString(): String {
        // Only the text after the last dot is kept, so a nested class keeps its "$" separator. The
        // result has the form "dev1_SomeExecutor@" followed by the identity hash in hex.
        val currentClass = this::class.java.name
        val lastDotIndex = currentClass.lastIndexOf(".")
        val simpleClassName = currentClass.substring(lastDotIndex + 1)
        val memoryAddress = Integer.toHexString(System.identityHashCode(this))
        return "${devId}_${simpleClassName}@${memoryAddress}"
    }
}
