/*
 * Coordinates downloading of offline recording files from earphone devices over BLE or AP
 * channels, serving both as the public download service and as the TransferObserver that the
 * transfer components report back to. This class creates per-device sessions only in
 * queryDeviceOfflineStatus, after a file list fetch; download and channel-switch requests then
 * look up that session and start a DownloadWorker. BLE workers start at once, while AP workers
 * start only after an AP connection reports its capability. Every stop goes through
 * DownloadStopHandler. Stop, error, speed and state callbacks come back here and are turned into
 * progress for the single stored IOfflineFilesProgress. Per-device cache is cleared after a
 * complete stop or a natural finish, and a user logout resets the transfer helper and cancels the
 * active download.
 */
package com.calverex.smart.earphone.enhance.note

import com.calverex.sdk.core.PluginManager
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.bean.DeviceOfflineFileStatus
import com.calverex.smart.earphone.enhance.api.listener.IAIFileDownloadService
import com.calverex.smart.earphone.enhance.api.listener.IOfflineFilesProgress
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.earphone.enhance.common.constant.RecordErrorCode
import com.calverex.smart.earphone.enhance.note.transfer.DataTransformer
import com.calverex.smart.earphone.enhance.note.transfer.DeviceFileTransferHelper
import com.calverex.smart.earphone.enhance.note.transfer.DownloadSessionManager
import com.calverex.smart.earphone.enhance.note.transfer.DownloadStopHandler
import com.calverex.smart.earphone.enhance.note.transfer.DownloadWorker
import com.calverex.smart.earphone.enhance.note.transfer.FileListFetcher
import com.calverex.smart.earphone.enhance.note.transfer.FileProgressHandler
import com.calverex.smart.earphone.enhance.note.transfer.FileTransformProcessor
import com.calverex.smart.earphone.enhance.note.transfer.ProgressNotifier
import com.calverex.smart.earphone.enhance.note.transfer.RecordObserver
import com.calverex.smart.earphone.enhance.note.transfer.TransferObserver
import com.calverex.smart.earphone.enhance.note.transfer.ap.ApConnectionManager
import com.calverex.smart.earphone.enhance.note.transfer.ap.NoteTransferSpeedMonitor
import com.calverex.smart.earphone.enhance.note.transfer.data.DeviceTransferCapability
import com.calverex.smart.earphone.enhance.note.transfer.data.NoteTransferChannel
import com.calverex.smart.earphone.enhance.note.transfer.data.StopStrategy
import com.calverex.smart.interior.api.IThingUserListenerPlugin
import com.calverex.smart.sdk.device.filetrans.FileInfoModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Represents the service that downloads AI files, acting as a central coordinator (Delegate)
 * for various download-related components.
 */
class AIFileDownloadServiceDelegate : IAIFileDownloadService, TransferObserver {

    private val TAG = "AIBUDS_NOTE_"

    /**
     * Holds the last non-null callback passed in; all progress, error and success notifications go
     * to it, so a later caller replaces an earlier one.
     */
    private var offlineFilesProgress: IOfflineFilesProgress? = null
    /**
     * Set by the first status query so prepare() runs once; cleared on logout so the next query
     * prepares again.
     */
    private var initialized = false
    /**
     * The SupervisorJob keeps one failed child coroutine from cancelling its siblings; work runs
     * on the IO dispatcher, and this scope is shared with the components below.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Components are built in dependency order, each receiving instances declared above it; those
     * given this report back through the TransferObserver methods below.
     */
    private val sessionManager = DownloadSessionManager()
    private val fileTransferHelper = DeviceFileTransferHelper()
    private val dataTransformer = DataTransformer()

    private val progressNotifier = ProgressNotifier(dataTransformer)
    /**
     * Passing this lets speed problems arrive at onSpeedException.
     */
    private val speedMonitor = NoteTransferSpeedMonitor(this)

    // Core delegates
    private val fileTransformProcessor = FileTransformProcessor(
        sessionManager, dataTransformer, coroutineScope, this
    )

    private val fileProgressHandler = FileProgressHandler(
        sessionManager,
        fileTransferHelper,
        fileTransformProcessor,
        speedMonitor,
        coroutineScope,
        this
    )

    private val apConnectionManager = ApConnectionManager(
        fileTransferHelper,
        coroutineScope,
        this
    )

    private val downloadWorker = DownloadWorker(
        fileTransferHelper, sessionManager, fileProgressHandler, apConnectionManager, coroutineScope
    )

    private val fileListFetcher = FileListFetcher(
        fileTransferHelper, sessionManager, coroutineScope
    )

    private val downloadStopHandler = DownloadStopHandler(
        sessionManager, downloadWorker, apConnectionManager, speedMonitor, coroutineScope, this
    )

    /**
     * Created lazily on first use in downloadOfflineFilesBySession or checkNotRecording, and built
     * with downloadStopHandler.
     */
    private val recordObserver by lazy { RecordObserver(downloadStopHandler) }

    init {
        // If the user listener plugin is unavailable, no logout listener is registered. On logout
        // the helper reset is launched asynchronously while initialized is cleared and
        // cancelDownload runs immediately, so the reset may finish after the stop has started.
        PluginManager.service<IThingUserListenerPlugin>(IThingUserListenerPlugin::class.java)
            ?.registerLogoutListener {
                coroutineScope.launch {
                    fileTransferHelper.reset()
                }
                initialized = false
                cancelDownload()
            }
    }

    /**
     * Performs no query; passing null leaves the stored callback unchanged, and the given callback
     * is never called.
     */
    override fun queryAllOfflineFiles(callback: IOfflineFilesProgress) {
        // no op
        setCallback(null)
    }

    override fun downloadOfflineFiles(
        devId: String?,
        channel: Int,
        callback: IOfflineFilesProgress?
    ) {
        L.i(TAG, "switchModeLoadOfflineFile devId: $devId, channel: $channel")
        // The callback is stored first so the validation errors below reach this caller when a
        // callback is given.
        setCallback(callback)
        if (devId.isNullOrEmpty()) {
            notifyError(RecordErrorCode.UNKNOWN.toString(), "devId isNullOrEmpty")
            return
        }

        // Validate channel
        if (!NoteTransferChannel.isValid(channel)) {
            L.e(TAG, "switchModeLoadOfflineFile - Invalid channel: $channel")
            notifyError(RecordErrorCode.UNKNOWN.codeStr(), "Invalid channel. Must be BLE(1) or AP(2)")
            return
        }
        // Only an existing session is used; without one the caller must first run
        // queryDeviceOfflineStatus.
        val session = sessionManager.getSession(devId)
        if (session == null) {
            L.w(TAG, "switchModeLoadOfflineFile - Session not found for device: $devId, fetching file list first")
            notifyError(RecordErrorCode.UNKNOWN.codeStr(), "Session not found for device: $devId")
            return
        }

        // Success with the current session id is sent before either branch, so the caller hears
        // success even if the later stop or worker start fails. States 0 and 2 count as inactive,
        // so for example state 1 with a non-zero id takes the switch branch.
        onSuccess(session.sessionId())
        // If download is in progress (state neither 0 nor 2), switch the channel
        if (session.sessionId() != 0L && session.state().get() != 0 && session.state().get() != 2) {
            L.i(TAG, "switchModeLoadOfflineFile - Active download detected, switching from channel ${session.channel()} to $channel")

            // The requested channel only picks the strategy; the stop uses the session's current
            // channel, and the session's channel is not updated here.
            val strategy = if (NoteTransferChannel.isAp(channel)) {
                StopStrategy.SWITCH_TO_AP
            } else {
                StopStrategy.SWITCH_TO_BLE
            }
            stopDownload(devId, session.sessionId(), session.channel(), strategy)
        } else {
            // No active download, create new download worker
            L.i(TAG, "switchModeLoadOfflineFile - No active download, creating new download worker with channel: $channel")
            // The channel is stored on the session before the worker starts, so later callbacks
            // read the new channel.
            session.setChannel(channel)
            createDownloadWorker(devId, channel)
        }
    }

    override fun downloadOfflineFilesBySession(devId: String?, channel: Int, sessionId: Long, callback: IOfflineFilesProgress?) {
        L.i(TAG, "loadOfflineFile devId: $devId , channel: $channel , sessionId: $sessionId")
        // The recording observer starts listening on every call, including calls rejected by the
        // checks below.
        setCallback(callback)
        // Register AI recording observer
        recordObserver.startListening()
        if (devId.isNullOrEmpty()) {
            notifyError(RecordErrorCode.UNKNOWN.codeStr(), "devId isNullOrEmpty")
            return
        }

        // Check recording state
        if (!checkNotRecording()) {
            // checkNotRecording has already sent the error to the callback.
            return
        }

        val session = sessionManager.getSession(devId)
        if (session == null) {
            L.e(TAG, "loadOfflineFile - Session not found for device: $devId")
            notifyError(
                NoteErrorCode.FETCH_OFFLINE_LIST_FAILED.codeStr(),
                "Session not found. Please get files first."
            )
            return
        }

        when {
            // Branches are tried in order. Channel 0 with a matching non-zero id means stop:
            // channel 0 and id 5 against session 5 stops completely and reports success 5.
            channel == 0 && sessionId != 0L && session.sessionId() == sessionId -> {
                L.i(TAG, "loadOfflineFile - Stopping download for sessionId: $sessionId on device: $devId")
                stopDownload(devId, sessionId, session.channel(), StopStrategy.COMPLETE_STOP)
                onSuccess(sessionId)
            }

            // Id 0 always starts a worker, and so does a matching id on the BLE channel, since
            // this branch is checked before the channel-change one; createDownloadWorker itself
            // skips the start while state is 1.
            sessionId == 0L || (session.sessionId() == sessionId && channel == NoteTransferChannel.BLE.channel) -> {
                L.i(TAG, "loadOfflineFile - Creating new download worker for device: $devId, channel: $channel")
                createDownloadWorker(devId, channel)
            }

            // Reached only for a matching id with a different, non-BLE channel; a matching id
            // whose channel equals the current non-BLE channel fits no branch, and nothing is
            // done.
            session.sessionId() == sessionId && channel != session.channel() -> {
                L.i(TAG, "loadOfflineFile - Changing download worker for sessionId: $sessionId on device: $devId, new channel: $channel")
                switchChannelWorker(devId, sessionId, session.channel(), channel)
            }

            session.sessionId() != sessionId -> {
                // A mismatched id fully stops an AP session, passing the caller's id rather than
                // the session's; on any other channel the id is reported as invalid.
                if (NoteTransferChannel.isAp(session.channel())) {
                    stopDownload(devId, sessionId, session.channel(), StopStrategy.COMPLETE_STOP)
                } else {
                    L.w(TAG, "loadOfflineFile - devId:$devId Received sessionId $sessionId does not match current session ${session.sessionId()}")
                    notifyError(
                        NoteErrorCode.FETCH_OFFLINE_LIST_FAILED.codeStr(),
                        "The provided session ID is invalid."
                    )
                }
            }
        }
    }

    override fun cancelDownload() {
        // Only the session reported as active is stopped; with none, nothing happens.
        val session = sessionManager.activeSession()
        if (session != null) {
            stopDownload(session.deviceId(), session.sessionId(), session.channel(), StopStrategy.COMPLETE_STOP)
        }
    }


    override fun queryDeviceOfflineStatus(
        devId: String?,
        callback: IRecordCallBack<DeviceOfflineFileStatus>
    ) {
        if (devId.isNullOrEmpty()) {
            L.e(TAG, "getDeviceOfflineFileStatus: devId is empty")
            callback.onError(RecordErrorCode.UNKNOWN.codeStr(), "devId isNullOrEmpty")
            return
        }

        // Prepare the transfer helper on first query
        if (!initialized) {
            // The flag is set before prepare(), so repeat queries skip it.
            initialized = true
            fileTransferHelper.prepare()
        }

        // Return cached status if session exists
        if (sessionManager.hasAnySession() && sessionManager.hasSession(devId)) {
            // With an existing session the cached status is returned without refetching; if the
            // lookup then yields null, the callback is not called.
            val session = sessionManager.getSession(devId)
            session?.let {
                callback.onSuccess(dataTransformer.buildStatus(devId, it, it.channel()))
            }
            return
        }

        // Clear old cache and fetch fresh file list
        clearCache(devId)
        // This device's old cache was just cleared. If a session exists after the fetch, its
        // channel is reported; otherwise a new session is created and reported with channel 0.
        fileListFetcher.fetchFileList(devId, object : FileListFetcher.FileListCallback {
            override fun onSuccess(files: List<FileInfoModel>) {
                val session = sessionManager.getSession(devId)
                if (session != null) {
                    callback.onSuccess(
                        dataTransformer.buildStatus(
                            devId,
                            session,
                            session.channel()
                        )
                    )
                } else {
                    val newSession = sessionManager.createSession(devId)
                    callback.onSuccess(dataTransformer.buildStatus(devId, newSession, 0))
                }
            }

            override fun onError(errorCode: String, errorMessage: String?) {
                callback.onError(errorCode, errorMessage)
            }
        })
    }

    override fun setProgressCallback(callback: IOfflineFilesProgress) {
        setCallback(callback)
    }

    /**
     * Also called internally before starting or stopping work, with the session's current id.
     */
    override fun onSuccess(sessionId: Long) {
        offlineFilesProgress?.onSuccess(sessionId)
    }

    // ================== TransferObserver Implementation ==================

    override fun onTransferStopped(devId: String, channel: Int, strategy: StopStrategy) {
        L.i(TAG, "onStopCompleted: devId=$devId, channel=$channel, strategy=$strategy")
        // Switch stops also end up here. Cleanup and notification happen only for COMPLETE_STOP,
        // so COMPLETE_STOP_NOT_FINISH skips them too.
        if (strategy != StopStrategy.COMPLETE_STOP) {
            // Only a complete stop triggers cleanup
            return
        }

        // The session is read for the final progress before clearCache removes it; in the reverse
        // order there would be nothing to report.
        fileTransformProcessor.transformer().stop()

        // Notify after stop completed
        val session = sessionManager.getSession(devId)
        if (session != null) {
            notifyProgress(devId, session, channel)
        }

        // Full cleanup - remove all cache for this device
        clearCache(devId)
    }

    override fun onTransferError(devId: String, channel: Int, errorCode: Int?) {
        // Errors for a device without a session are dropped. After reporting, the session is
        // checked for a natural finish.
        val session = sessionManager.getSession(devId) ?: return
        notifyProgress(devId, session, channel, errorCode)
        checkNaturalCompletion(devId, session)
    }

    override fun onSpeedException(devId: String) {
        L.e(TAG, "NoteTransferSpeedMonitor - NOTE_AP_SPEED_EXCEPTION")
        val session = sessionManager.getSession(devId) ?: return
        // The problem is reported with the AP speed error code first, then the transfer is stopped
        // without counting as finished.
        notifyProgress(devId, session, session.channel(), NoteErrorCode.AP_SPEED_EXCEPTION.code)
        stopDownload(
            devId,
            session.sessionId(),
            session.channel(),
            StopStrategy.COMPLETE_STOP_NOT_FINISH
        )
    }

    override fun onFailure(devId: String, code: String, msg: String) {
        L.e(TAG, "onApError: devId=$devId, code=$code, msg=$msg")
        val session = sessionManager.getSession(devId) ?: return
        val channel = session.channel()
        // A non-numeric code such as "timeout" falls back to the AP disconnect code, while "503"
        // is sent as 503.
        notifyProgress(devId, session, channel, code.toIntOrNull() ?: NoteErrorCode.AP_DISCONNECT.code)
        stopDownload(devId, session.sessionId(), session.channel(), StopStrategy.COMPLETE_STOP_NOT_FINISH)
    }

    override fun onStateChanged(devId: String, channel: Int, state: Int) {
        val session = sessionManager.getSession(devId) ?: return
        // The AP state is stored before the status is built.
        session.setApState(state)
        notifyProgress(devId, session, channel)
    }

    // ================== Private Methods ==================

    private fun switchChannelWorker(devId: String, sessionId: Long, currentChannel: Int, newChannel: Int) {
        // The stop runs on the current channel with a strategy naming the target; this method
        // itself starts no worker.
        stopDownload(devId, sessionId, currentChannel, if (NoteTransferChannel.isAp(newChannel)) StopStrategy.SWITCH_TO_AP else StopStrategy.SWITCH_TO_BLE)
    }

    private fun checkNaturalCompletion(devId: String, session: DownloadSessionManager.DownloadSession) {
        // Cleanup happens only when state is 2 and no pending or failed files remain; for example,
        // one failed file keeps the session and its cache.
        if (session.state().get() != 2) return
        if (session.pendingFiles().isNotEmpty()) return
        if (session.failedFiles().isNotEmpty()) return

        L.i(TAG, "checkNaturalCompletion - transfer naturally completed, cleaning up devId=$devId")
        fileTransformProcessor.transformer().stop()
        clearCache(devId)
    }

    private fun clearCache(devId: String?) {
        L.i(TAG, "clearCache for device: $devId")
        // A null or empty id clears every device's data; otherwise only that device's. The idle
        // timer is reset in both cases.
        if(devId.isNullOrEmpty()){
            sessionManager.clearAll()
            dataTransformer.clearAll()
            fileListFetcher.clearCache(null)
        }else {
            sessionManager.removeSession(devId)
            dataTransformer.clearDevice(devId)
            fileListFetcher.clearCache(devId)
        }
        speedMonitor.resetIdleTimer()
    }

    private fun createDownloadWorker(devId: String, channel: Int) {
        val session = sessionManager.getSession(devId)
        if (session == null) {
            notifyError(
                NoteErrorCode.FETCH_OFFLINE_LIST_FAILED.codeStr(),
                "you must get files first"
            )
            return
        }
        // Success comes before the in-progress check, so a duplicate request still receives the
        // current id.
        onSuccess(session.sessionId())
        // State 1 with a non-zero id is treated as an active download and left running.
        if (session.sessionId() != 0L && session.state().get() == 1) {
            L.w(TAG, "createDownloadWorker - Download already in progress for device: $devId")
            return
        }
        // Otherwise the flag is cleared and the state reset to 0 before the worker starts.
        session.setFlag(false)
        session.state().set(0)

        if (NoteTransferChannel.isAp(channel)) {
            // AP needs a connection first; the worker starts only once capability is reported, and
            // onConnected does nothing.
            apConnectionManager.connect(devId, channel, object : ApConnectionManager.ApConnectionCallback {
                override fun onConnected(deviceId: String) {
                }

                override fun onCapabilityReady(
                    deviceId: String,
                    capability: DeviceTransferCapability
                ) {
                    downloadWorker.startWorker(deviceId, channel, true, capability)
                }
            })
        } else {
            // BLE starts immediately, without a capability.
            downloadWorker.startWorker(devId, channel, false)
        }
    }

    private fun checkNotRecording(): Boolean {
        // While recording, transfer is refused and the error goes to the stored callback.
        if (recordObserver.isRecording()) {
            notifyError(NoteErrorCode.RECORDING_UNABLE_TRANSFORM.codeStr(), "is recording unable transform")
            L.e(TAG, "is recording unable transform")
            return false
        }
        return true
    }

    private fun stopDownload(devId: String, sessionId: Long, channel: Int, strategy: StopStrategy) {
        downloadStopHandler.requestStop(devId, sessionId, channel, strategy)
    }

    private fun setCallback(callback: IOfflineFilesProgress?) {
        // A null callback never clears the stored one.
        if (callback != null) {
            this.offlineFilesProgress = callback
        }
    }

    private fun notifyProgress(
        devId: String,
        session: DownloadSessionManager.DownloadSession,
        channel: Int,
        errorCode: Int? = null
    ) {
        // If the notifier builds no status, nothing is sent.
        progressNotifier.createStatus(devId, session, channel, errorCode)?.let {
            offlineFilesProgress?.onProgress(it)
        }
    }

    private fun notifyError(code: String?, error: String?) {
        L.e(TAG, "onError: code=$code, error=$error")
        // Errors are logged even when no callback is stored.
        offlineFilesProgress?.onError(code, error)
    }
}
