/*
 * Downloads offline recording files from an earphone device, converts each one to an audio file,
 * stores a record entry for it and then deletes the copy on the device. getDeviceOfflineFileStatus
 * must run first: it wipes all cached state, fetches the file list and seeds a per-device
 * DownloadSession. loadOfflineFile then starts, stops or switches a transfer on that session.
 * Transfer callbacks move files from waiting to transforming and then to successful or failed;
 * each successful file is queued for a one-at-a-time conversion on a background executor.
 * Switching to the AP channel runs stop, open device AP, join its Wi-Fi, start the file server and
 * restart the worker, and clearDeviceCache resets the shared maps, queue and counters when a
 * session ends.
 */
package com.calverex.smart.earphone.enhance

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import com.calverex.sdk.core.PluginManager
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.asynclib.schedulers.ThreadEnv
import com.calverex.smart.base.utils.ThingNetworkUtils
import com.calverex.smart.earphone.enhance.api.AbsAIFileDownloadService
import com.calverex.smart.earphone.enhance.api.bean.DeviceOfflineFileStatus
import com.calverex.smart.earphone.enhance.api.bean.FileCreateParam
import com.calverex.smart.earphone.enhance.api.bean.FileDigest
import com.calverex.smart.earphone.enhance.api.bean.OfflineFilesResponse
import com.calverex.smart.earphone.enhance.api.listener.IOfflineFilesProgress
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.earphone.enhance.bean.AudioSource
import com.calverex.smart.earphone.enhance.dbmanger.RecordDbManger
import com.calverex.smart.earphone.enhance.note.transfer.ap.NoteTransferSpeedMonitor
import com.calverex.smart.earphone.enhance.utils.FileTransfer
import com.calverex.smart.earphone.enhance.utils.FileTransformData
import com.calverex.smart.earphone.enhance.utils.Logger
import com.calverex.smart.earphone.enhance.utils.RecordSyncUtils
import com.calverex.smart.earphone.enhance.note.transfer.ap.WifiConnector
import com.calverex.smart.earphone.enhance.utils.WifiUtils
import com.calverex.smart.earphone.enhance.utils.fileInfoToString
import com.calverex.smart.earphone.enhance.utils.fileStatusToString
import com.calverex.smart.home.sdk.callback.IThingResultCallback
import com.calverex.smart.interior.api.IThingDevicePlugin
import com.calverex.smart.interior.api.IThingUserListenerPlugin
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.device.filetrans.APInfo
import com.calverex.smart.sdk.device.filetrans.ApModeConfig
import com.calverex.smart.sdk.device.filetrans.CmdChannel
import com.calverex.smart.sdk.device.filetrans.FileInfoModel
import com.calverex.smart.sdk.device.filetrans.FileRequest
import com.calverex.smart.sdk.device.filetrans.FileResponse
import com.calverex.smart.sdk.device.filetrans.FileServerListener
import com.calverex.smart.sdk.device.filetrans.FileStatusInfo
import com.calverex.smart.sdk.device.filetrans.FileTransferListener
import com.calverex.smart.sdk.device.filetrans.FileType
import com.calverex.smart.sdk.device.filetrans.ReqType
import com.calverex.smart.sdk.device.filetrans.Status
import com.calverex.smart.thingmodule_annotation.ThingService
import com.calverex.stencil.app.GlobalConfig
import java.io.File
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The state in this class is read and written from main-thread handler posts, from SDK callbacks
 * and from transformFile on the background executor. Progress for every device goes through the
 * one progressCallback field.
 */
@ThingService
class AIFileDownloadServiceImpl : AbsAIFileDownloadService() {
    /**
     * Replaced on every loadOfflineFile call, so progress, errors and new session ids all go to
     * the most recent caller. It stays null until the first such call, and the safe calls drop any
     * events raised before then.
     */
    private var progressCallback: IOfflineFilesProgress? = null

    /**
     * File download session, similar to threading.Event in Python,
     * used to manage and stop ongoing download tasks.
     */
    private data class DownloadSession(
        var sessionId: Long = 0L,
        var channel: Int = CHANNEL_NONE,
        val toBeDownloaded: MutableList<FileInfoModel> = CopyOnWriteArrayList(),
        val successfulDownloads: MutableList<FileInfoModel> = CopyOnWriteArrayList(),
        val transformingFiles: MutableList<FileInfoModel> = CopyOnWriteArrayList(),
        val failedDownloads: MutableList<FileInfoModel> = CopyOnWriteArrayList(),
        var currentDownloadFile: FileInfoModel? = null,
        var currentFileStatusInfo: FileStatusInfo? = null,
        val downloadStatus: AtomicInteger = AtomicInteger(DOWNLOAD_STATUS_IDLE),
        var finish: Boolean = false,
        var transformCount: Int = 0,
        var switchBarrier: Boolean = false
    )

    /**
     * Fallback used by buildDeviceStatus when a device has no session, for example after
     * clearDeviceCache. It makes the report show FINISHED, session id 0 and empty file lists.
     */
    private val idleSession = DownloadSession(
        finish = true,
        downloadStatus = AtomicInteger(DOWNLOAD_STATUS_FINISHED),
    )

    /** Map from devId to active download session with its data */
    private val sessions = mutableMapOf<String, DownloadSession>()

    /** fileId to generated file id, and fileId + "timeStamp" to the first-seen time in seconds */
    private val fileTimestamps = mutableMapOf<String, Long>()
    /**
     * Defers steps by 300 ms, 3000 ms or 5000 ms, and carries results from the background
     * conversion back to the main thread before progress is reported.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Resolved once when the service is constructed. Transfers write into this directory, and
     * conversion and local deletion resolve file names against it.
     */
    private val noteDirPath: String = getNoteDirectory()?.path.toString()
    /**
     * Created on first use; connect and disconnect2 go through the same connector instance.
     */
    private val wifiConnector by lazy { WifiConnector() }
    /**
     * The monitor calls back with a devId when it flags the transfer speed. If that device has a
     * session, a status with error code 10095 is reported and the session is stopped without
     * switching channels, which also tears down the AP on UDP and clears the caches.
     */
    private val speedMonitor by lazy {
        NoteTransferSpeedMonitor { devId ->
            L.e(TAG, "NoteTransferSpeedMonitor - NOTE_AP_SPEED_EXCEPTION")
            sessions[devId]?.let {
                progressCallback?.onProgress(buildDeviceStatus(devId, it.channel,10095))
                //not post to main handler
                stopDownloadWorker(devId, it.sessionId, it.channel, false)
            }
        }
    }

    private val decimalFormat by lazy { DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)) }

    /**
     * Holds files waiting for conversion, up to 50. offer is used rather than put, so a full queue
     * never blocks the transfer callback that enqueues.
     */
    private val transformQueue = ArrayBlockingQueue<FileTransformData>(50)

    /**
     * Gate that keeps conversions to one at a time. processNextTransform sets it before starting a
     * conversion, and transformFile clears it when finished.
     */
    private val transformBusy = AtomicBoolean(false)

    /**
     * Counts the files of the current sendDeviceFiles batch that have not yet reported Success or
     * Failure. There is one counter for the whole service, not one per device, and transformFile
     * reads it with transformCount to decide when the session ends.
     */
    private var pendingFileCount = 0

    /**
     * Database ids returned by addFileSync. scheduleUploadRecordCheck syncs them to the cloud and
     * then clears the list.
     */
    private val recordFileIds by lazy { mutableListOf<Long>() }

    /**
     * Every device transfer, AP and file-server call below goes through getFileTransferInstance()
     * on this plugin.
     */
    private val devicePlugin: IThingDevicePlugin = PluginManager.service(IThingDevicePlugin::class.java) as IThingDevicePlugin
    /**
     * The BLE channel is initialized lazily on the first status request. The logout listener
     * resets this flag so the next request initializes the channel again.
     */
    private var bleInitialized = false

    /**
     * User logout listener: release BLE channel resources and rebuild on next initialization.
     */
    init {
        // The safe call means no logout hook is registered when the listener plugin service is
        // unavailable.
        PluginManager.service(IThingUserListenerPlugin::class.java)
            ?.registerLogoutListener {
                devicePlugin.getFileTransferInstance().destroyBLEChannel()
                bleInitialized = false
            }
    }

    /**
     * Get device bean by device ID.
     * @param devId Device ID.
     * @return DeviceBean or null if not found.
     */
    private fun getDeviceBean(devId: String?): DeviceBean? {
        return devicePlugin.devListCacheManager.getDev(devId)
    }

    /**
     * Must precede loadOfflineFile, because the session it creates through requestFileList is what
     * loadOfflineFile and createDownloadWorker require.
     */
    override fun getDeviceOfflineFileStatus(
        devId: String?,
        callback: IRecordCallBack<DeviceOfflineFileStatus>
    ) {
        // An empty id is rejected with code "10001" before any state is touched.
        if (devId.isNullOrEmpty()) {
            Logger.error(TAG, "getDeviceOfflineFileStatus: devId is empty")
            callback.onError("10001", "devId isNullOrEmpty")
            return
        }
        if (!bleInitialized) {
            devicePlugin.getFileTransferInstance().initBLEChannel()
            bleInitialized = true
        }
        Logger.debug(TAG, "getDeviceOfflineFileStatus sessionId is null will start new sessionId")
        // Clearing first discards any running session, so the new file list always seeds a fresh
        // session; requestFileList only creates a session when none exists.
        clearDeviceCache(devId)
        requestFileList(devId, callback)
    }

    /**
     * Load and transfer offline file
     * Call this method to switch channel while downloading,
     * the callback channel is operate result
     * @param devId device id
     * @param channel 0 stops the download, 2 is ap, any other value is ble
     * @param sessionId If this param input == 0L, it will create new download worker,
     * else the matching download worker is stopped or switched to the ap channel.
     * @param callback callback
     */
    override fun loadOfflineFile(
        devId: String?,
        channel: Int,
        sessionId: Long,
        callback: IOfflineFilesProgress
    ) {
        // The callback is stored before validation, so even the devId error below reaches this
        // caller.
        progressCallback = callback
        if (devId.isNullOrEmpty()) {
            progressCallback?.onError("10001", "devId isNullOrEmpty")
            return
        }

        // With no session (the list was never fetched or was already cleared), the call returns
        // without any callback.
        val currentSession = sessions[devId] ?: return

        // Stop request: channel 0 together with the current non-zero session id. For example, with
        // session 1700000123, the call (devId, 0, 1700000123) stops the transfer on whatever
        // channel the session currently uses.
        if (channel == CHANNEL_NONE && sessionId != 0L && currentSession.sessionId == sessionId) {
            Logger.debug(TAG, "loadOfflineFile - Stopping download for sessionId: $sessionId on device: $devId")
            stopDownloadWorker(devId, sessionId, currentSession.channel, false)
            return
        }

        // Session id 0 starts a worker: channel 2 selects UDP and any other value selects BLE.
        // Because reStart is false, a session that is already WORKING is left running.
        if (sessionId == 0L) {
            Logger.debug(TAG, "loadOfflineFile - Creating new download worker for device: $devId, channel: $channel")
            createDownloadWorker(devId, channel, reStart = false)
            return
        }

        // Any channel that differs from the session's current one takes the AP switch path. The
        // requested channel value itself is not passed on.
        if (currentSession.sessionId == sessionId && channel != currentSession.channel) {
            Logger.debug(TAG, "loadOfflineFile - Changing download worker for sessionId: $sessionId on device: $devId, new channel: $channel")
            switchChannelToAp(devId, sessionId, currentSession.channel)
            return
        }

        // For a mismatched id, a UDP session is stopped and torn down, while a BLE session rejects
        // the call with "10090" and keeps running.
        if (currentSession.sessionId != sessionId) {
            if (isUdpChannel(currentSession.channel)) {
                stopDownloadWorker(devId, sessionId, currentSession.channel, false)
            } else {
                Logger.info(TAG, "loadOfflineFile - Received sessionId $sessionId does not match current session ${currentSession.sessionId} for device $devId. Ignoring.")
                progressCallback?.onError("10090", "The provided session ID is invalid.")
            }
        }
    }

    private fun isUdpChannel(channel: Int): Boolean {
        return channel == CHANNEL_UDP
    }

    /**
     * The devId is only logged: every device's session, all generated file ids and timestamps, and
     * all queued conversions are cleared. After this, buildDeviceStatus falls back to idleSession.
     */
    private fun clearDeviceCache(devId: String?) {
        Logger.info(TAG, "clearCache for device。: $devId")
        sessions.clear()
        fileTimestamps.clear()
        transformQueue.clear()
        speedMonitor.resetIdleTimer()
    }

    /**
     * Builds a snapshot of the session's lists. total counts all four lists, and size counts only
     * finished files (successful plus failed). For example, 1 waiting, 1 transforming, 2
     * successful and 1 failed give total 5 and size 3.
     */
    private fun buildDeviceStatus(devId: String, channel: Int, errorCode: Int? = null): DeviceOfflineFileStatus {
        val session = sessions[devId] ?: idleSession
        val status = DeviceOfflineFileStatus()
        status.status = session.downloadStatus.get()
        status.sessionId = session.sessionId
        status.errorCode = errorCode
        val response = OfflineFilesResponse()
        response.channel = channel
        // The speed comes from the last FileStatusInfo and is divided by 1024 with two decimals;
        // it is 0.0 before any update arrives.
        response.speed =
            session.currentFileStatusInfo?.speed?.let {
                decimalFormat.format(it / 1024.0).toDouble()
            } ?: 0.0
        response.total = session.toBeDownloaded.size + session.successfulDownloads.size +
                session.failedDownloads.size + session.transformingFiles.size
        response.size = session.successfulDownloads.size + session.failedDownloads.size
        // A digest is built even when no file has begun yet; that digest has fileId -1 and a
        // current timestamp.
        response.curFile = buildFileDigest(devId, session.currentDownloadFile)
        response.files_waiting = buildFileDigests(devId, session.toBeDownloaded)
        response.files_failed = buildFileDigests(devId, session.failedDownloads)
        response.files_transform = buildFileDigests(devId, session.transformingFiles)
        response.files_successed = buildFileDigests(devId, session.successfulDownloads)
        status.response = response
        Logger.verbose(TAG, "transformData for device $devId: $status")
        return status
    }

    /**
     * Assigns a generated numeric id to a file the first time it is seen and records the
     * first-seen time in seconds under fileId + "timeStamp". Both values stay stable until
     * clearDeviceCache empties fileTimestamps, and transformFile reuses the timestamp for the
     * record.
     */
    private fun buildFileDigest(devId: String, curFile: FileInfoModel?): FileDigest {
        val digest = FileDigest()
        if (curFile?.fileId != null && !fileTimestamps.containsKey(curFile.fileId)) {
            fileTimestamps[curFile.fileId + "timeStamp"] = System.currentTimeMillis() / 1000
            fileTimestamps[curFile.fileId] = createSessionId()
        }

        // The result is -1 when there is no file or the file was never registered.
        digest.fileId = fileTimestamps[curFile?.fileId] ?: -1
        // Only the file matching the latest status update carries progress; every other file
        // reports 0.0.
        val isCurrentFile = curFile?.fileId == sessions[devId]?.currentFileStatusInfo?.fileId
        digest.progress = if (isCurrentFile) {
            sessions[devId]?.currentFileStatusInfo?.progress  ?: 0.0
        } else 0.0
        // modifyTime is treated as seconds here and in formatModifyTime, which multiplies it by
        // 1000.
        digest.timeStamp = curFile?.modifyTime ?: (System.currentTimeMillis() / 1000)
        // The display name is the formatted modify time. The fileId without ".dat" is used only
        // when formatting throws; a missing file formats time 0, the epoch in the default time
        // zone.
        digest.fileName =
            formatModifyTime(
                curFile?.modifyTime ?: 0
            ) ?: curFile?.fileId?.removeSuffix(".dat") ?: ""
        digest.fileDuring = curFile?.duration?.toLong() ?: 0
        return digest
    }

    private fun buildFileDigests(devId: String,
                                 files: List<FileInfoModel>
    ): MutableList<FileDigest> {
        return files.map { buildFileDigest(devId, it) }.toMutableList()
    }

    /**
     * Converts seconds to milliseconds and formats in the default locale and time zone. A new
     * SimpleDateFormat is created on each call because this is also called from the background
     * conversion task.
     */
    private fun formatModifyTime(timestamp: Long): String? {
        return try {
            val date = Date(timestamp * 1000)
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date)
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Stop sending files
     * @param devId device id
     * @param sessionId sessionId from create download worker
     * @param channel 2 is ap, any other value is ble
     * @param switchToOpenAP step 1 if true (stop -> openAP -> startAPServer -> createDownloadWorker)
     */
    private fun stopDownloadWorker(devId: String, sessionId: Long, channel: Int, switchToOpenAP: Boolean) {
        Logger.debug(TAG, "stopDownloadWorker - sessionId: $sessionId, devId: $devId, channel: $channel, switchToOpenAP: $switchToOpenAP")
        speedMonitor.resetIdleTimer()
        // Channel 2 maps to the UDP command channel and every other value to BLE.
        val cmdChannel = if (isUdpChannel(channel)) CmdChannel.UDP else CmdChannel.BLE
        val session = sessions[devId] ?: return

        // Only the file currently in transfer is passed for cancellation. The list is empty if no
        // file has begun.
        val currentFiles = mutableListOf<FileInfoModel>()
        session.currentDownloadFile?.let(currentFiles::add)
        Logger.debug(TAG, "stopDownloadWorker cancelDownload size:${currentFiles.size}, cmdChannel:${cmdChannel.name}")

        // When switching, the barrier makes onFileTransfer ignore late updates and stops
        // startApServer.onStopped from ending the session, and the status is not set to finished
        // so the session can be restarted. Otherwise the session is marked finished and reported
        // at once.
        if (switchToOpenAP) {
            session.switchBarrier = true
        } else {
            session.downloadStatus.set(DOWNLOAD_STATUS_FINISHED)
            progressCallback?.onProgress(buildDeviceStatus(devId, channel))
        }

        devicePlugin.getFileTransferInstance().stopTransportFiles(
            devId,
            cmdChannel,
                currentFiles,
            object : IThingResultCallback<List<FileResponse>> {
                // Success and error are handled the same way, so a failed cancel still continues
                // the switch or tears the session down.
                override fun onSuccess(result: List<FileResponse>?) {
                    Logger.debug(TAG, "stopDownloadWorker ($cmdChannel) - onSuccess: ${result?.size}")
                    if (switchToOpenAP) {
                        // Waits 300 ms after the cancel before asking the device to open its AP.
                        mainHandler.postDelayed({ getApInfo(devId, channel) }, 300L)
                    } else {
                        // On UDP, closeDeviceAp2 also schedules the upload; on BLE the upload is
                        // scheduled directly.
                        if (isUdpChannel(channel)) {
                            closeDeviceAp2(devId)
                        } else {
                            scheduleUploadRecordCheck()
                        }
                        Logger.info(TAG, "onFileTransfer - Transformation complete, clearing cache")
                        // Reported before the clear, so the final status still lists the session's
                        // files.
                        progressCallback?.onProgress(buildDeviceStatus(devId, session.channel))
                        clearDeviceCache(devId)
                    }
                }

                override fun onError(errorCode: String?, errorMessage: String?) {
                    Logger.error(TAG, "stopDownloadWorker ($cmdChannel) - onError: code=$errorCode, msg=$errorMessage")
                    if (switchToOpenAP) {
                        mainHandler.postDelayed({ getApInfo(devId, channel) }, 300L)
                    } else {
                        if (isUdpChannel(channel)) {
                            closeDeviceAp2(devId)
                        } else {
                            scheduleUploadRecordCheck()
                        }
                        Logger.info(TAG, "onFileTransfer - Transformation complete, clearing cache")
                        progressCallback?.onProgress(buildDeviceStatus(devId, session.channel))
                        clearDeviceCache(devId)
                    }
                }
            }
        )
    }

    /**
     * First step of the chain stop, getApInfo, connectAp, startApServer and
     * createDownloadWorker(UDP, reStart = true).
     */
    private fun switchChannelToAp(devId: String, sessionId: Long, channel: Int) {
        stopDownloadWorker(devId, sessionId, channel, true)
    }

    /**
     * Without a network, this only reports a status with error code 10094; the switch barrier
     * stays set and the session is not torn down.
     */
    private fun getApInfo(devId: String, channel: Int) {
        Logger.debug(TAG, "getApInfo - Opening AP for device: $devId")
        if (!ThingNetworkUtils.isNetworkAvailable()) {
            progressCallback?.onProgress(
                buildDeviceStatus(
                devId,
                channel,
                errorCode = 10094,
            )
            )
            return
        }
        devicePlugin.getFileTransferInstance()
            .openDeviceAP(devId, object : IThingResultCallback<APInfo> {
                override fun onSuccess(result: APInfo?) {
                    Logger.debug(TAG, "getApInfo - onSuccess")
                    if (result != null) {
                        // Waits 3000 ms after the device opens its AP before joining that network.
                        mainHandler.postDelayed({ connectAp(devId, result) }, 3000L)
                    } else {
                        Logger.error(TAG, "getApInfo - onSuccess: APInfo is null")
                        // A null APInfo is treated as a failure, and reportError then ends the
                        // session.
                        reportError(devId, "10093",
                            "fetch_hostspot_router_failed")
                    }
                }

                override fun onError(errorCode: String?, errorMessage: String?) {
                    Logger.error(TAG, "getApInfo - onError: code=$errorCode, msg=$errorMessage")
                    reportError(devId, "10091", "OPEN_HOTSPOT_FAILED")
                }
            })
    }

    /**
     * The error always goes to onError. If the device has a session, it is also marked finished,
     * its status is reported (plus an extra status carrying 10096 for that code) and it is stopped
     * without switching, which closes the AP on UDP and clears all caches.
     */
    private fun reportError(deviceId: String, code: String, msg: String) {
        progressCallback?.onError(code, msg)
        sessions[deviceId]?.let { session ->
            if (code == "10096") {
                progressCallback?.onProgress(
                    buildDeviceStatus(
                        deviceId,
                        session.channel,
                        errorCode = 10096
                    )
                )
            }
            session.apply {
                finish = true
                downloadStatus.set(DOWNLOAD_STATUS_FINISHED)
            }
            progressCallback?.onProgress(buildDeviceStatus(deviceId, session.channel))
            stopDownloadWorker(deviceId, session.sessionId, session.channel, false)
        }
    }

    /**
     * The address returned by the connector goes to startApServer. On failure the connector's own
     * code is passed through, or "10092" when that code is null.
     */
    @SuppressLint("NewApi", "MissingPermission")
    private fun connectAp(devId: String, apInfo: APInfo) {
        Logger.info(TAG, "connectAPAndLoad - ssid:${apInfo.ssid}")
        wifiConnector.connect(MicroContext.getApplication().applicationContext, apInfo.ssid,
            apInfo.pwd, object : IThingResultCallback<String> {
                override fun onSuccess(address: String?) {
                    startApServer(devId, address)
                }

                override fun onError(errorCode: String?, errorMessage: String?) {
                    Logger.error(TAG, "connectAPAndLoad onError: $errorCode   errorMessage: $errorMessage")
                    reportError(devId, errorCode ?: "10092", "OPEN_HOTSPOT_FAILED")
                }
            })
    }

    private fun disconnectWifi() {
        wifiConnector.disconnect2(MicroContext.getApplication().applicationContext)
    }

    /**
     * When the address is empty, the local IP reported by WifiUtils is used instead. The device's
     * localKey is required; the return inside run leaves the whole method with "10001" if the
     * device is not in the cache.
     */
    private fun startApServer(devId: String, address: String?) {
        Logger.debug(TAG, "startAPServer - Starting AP server for device: $devId")
        val remoteIpAddress = if (address.isNullOrEmpty()) {
            WifiUtils.getIpAddress(MicroContext.getApplication().applicationContext)
        } else {
            address
        }
        val apModeConfig = ApModeConfig(
            localKey = getDeviceBean(devId)?.localKey ?: run {
                Logger.error(TAG, "startAPServer - Device not found: $devId")
                progressCallback?.onError("10001", "device not found")
                return
            },
            remoteIpAddress = remoteIpAddress
        )
        Logger.info(TAG,"startAPServer - remoteIpAddress: $remoteIpAddress apModeConfig: $apModeConfig")
        devicePlugin.getFileTransferInstance().startFileServer(apModeConfig, object : FileServerListener {
            // The worker restarts 300 ms later whatever the result is, with reStart = true, which
            // issues a new session id through onSuccess.
            override fun onStart(result: Boolean, message: String?) {
                Logger.debug(TAG, "startAPServer - onStart: result=$result, message=$message")
                mainHandler.postDelayed({ createDownloadWorker(devId, CHANNEL_UDP, true) }, 300L)
            }

            // Always disconnects the Wi-Fi. The session is ended and the caches cleared only when
            // no channel switch is in progress; during a switch the session is kept for the
            // restart.
            override fun onStopped() {
                Logger.debug(TAG, "startAPServer - onStopped")
                disconnectWifi()
                sessions[devId]?.let {
                    if (!it.switchBarrier) {
                        it.finish = true
                        it.downloadStatus.set(DOWNLOAD_STATUS_FINISHED)
                        progressCallback?.onProgress(buildDeviceStatus(devId, it.channel))
                        clearDeviceCache(devId)
                    }
                }
            }
        })
    }

    /**
     * Create a new download worker session.
     * After creating a session, we could use the returned sessionId to download the file.
     * @param devId Device where the download is carried out.
     * @param channel Channel type used to download the file.
     * @param reStart new download worker
     */
    private fun createDownloadWorker(devId: String, channel: Int, reStart: Boolean = false) {
        Logger.debug(
            TAG,
            "createDownloadWorker - devId: $devId, channel: $channel, reStart: $reStart"
        )

        val currentSession = sessions[devId]
        // A session exists only after requestFileList returned at least one file.
        if (currentSession == null) {
            progressCallback?.onError("10090", "you must get files first")
            return
        }

        // A plain start on a session that is already working does nothing. A restart after a
        // channel switch bypasses this check.
        if (currentSession.sessionId != 0L && !reStart && currentSession.downloadStatus.get() == DOWNLOAD_STATUS_WORKING) {
            Logger.info(
                TAG,
                "createDownloadWorker - Download already in progress for device: $devId with sessionId: ${currentSession.sessionId}"
            )
            return
        }
        // Cleared so updates from the new transfer are no longer ignored by onFileTransfer.
        currentSession.switchBarrier = false

        // A new id is created when the session has none or on a restart. After a switch, the old
        // id therefore no longer matches in loadOfflineFile.
        if (currentSession.sessionId == 0L || reStart) {
            val newSessionId = createSessionId()
            currentSession.sessionId = newSessionId
            progressCallback?.onSuccess(newSessionId)
            Logger.info(TAG, "createDownloadWorker newSession: $newSessionId")
        }

        // A restart is WORKING at once; a fresh start stays IDLE until the first Begin or Working
        // update.
        currentSession.downloadStatus.set(if (reStart) DOWNLOAD_STATUS_WORKING else DOWNLOAD_STATUS_IDLE)
        val cmdChannel = if (isUdpChannel(channel)) CmdChannel.UDP else CmdChannel.BLE
        // Any value other than 2 is stored as BLE (1). For example, loadOfflineFile(devId, 0, 0L)
        // runs over BLE.
        currentSession.channel = if (channel == CHANNEL_UDP) CHANNEL_UDP else CHANNEL_BLE

        val file = File(noteDirPath)
        Logger.verbose(TAG, "createDownloadWorker - File path: ${file.path}")

        currentSession.finish = false
        // Copies the list because updateFileProgress removes entries from toBeDownloaded while the
        // transfer runs. On a restart after a switch, only the files still waiting are sent.
        val filesToDownload = currentSession.toBeDownloaded.toList()
        // Reset to the batch size. For example, 3 files need three Success or Failure updates
        // before the batch counts as done.
        pendingFileCount = filesToDownload.size

        devicePlugin.getFileTransferInstance()
            .sendDeviceFiles(devId, ReqType.PUT, file, filesToDownload, cmdChannel,
                object : FileTransferListener {
                    override fun onFileTransfer(devId: String, statusUpdate: FileStatusInfo) {
                        Logger.debug(TAG, "onFileTransfer - devId: $devId, statusUpdate: ${statusUpdate.fileStatusToString()}")
                        // Late updates from the cancelled transfer must not move files or change
                        // status while the channel switch runs.
                        if (currentSession.switchBarrier) {
                            Logger.info(TAG, "onFileTransfer - Ignoring progress during channel switch")
                            return
                        }
                        // A finished session is never set back to WORKING by a stray update.
                        if (statusUpdate.status == Status.Begin ||
                            statusUpdate.status == Status.Working
                        ) {
                            if (currentSession.downloadStatus.get() != DOWNLOAD_STATUS_FINISHED) {
                                currentSession.downloadStatus.set(DOWNLOAD_STATUS_WORKING)
                            }
                        }
                        if (currentSession.downloadStatus.get() != DOWNLOAD_STATUS_FINISHED) {
                            updateFileProgress(devId, statusUpdate)
                        } else {
                            Logger.error(TAG, "onFileTransfer - cant updateFileProgress because DOWNLOAD_STATUS_FINISHED")
                        }

                        // Each terminal update counts down once. Begin and Working updates leave
                        // the count unchanged.
                        if (statusUpdate.status == Status.Success ||
                            statusUpdate.status == Status.Failure
                        ){
                            pendingFileCount -= 1
                        }

                        // When the last update is a Failure, the device is told to stop the failed
                        // files; both outcomes of that call are ignored.
                        if (pendingFileCount == 0) {
                            if (statusUpdate.status == Status.Failure) {
                                Logger.info(TAG, "createDownloadWorker - Status.Failure, cmdChannel${cmdChannel.name}")
                                devicePlugin.getFileTransferInstance().stopTransportFiles(
                                    devId,
                                    cmdChannel,
                                    currentSession.failedDownloads.toList(),
                                    object : IThingResultCallback<List<FileResponse>> {
                                        override fun onSuccess(result: List<FileResponse>?) {}
                                        override fun onError(errorCode: String?, errorMessage: String?) {}
                                    }
                                )
                            }

                            Logger.info(TAG, "onFileTransfer - All files processed")
                            // After 300 ms the session ends here only if no conversion is pending.
                            // If the last file succeeded, transformCount is already above zero,
                            // and transformFile ends the session instead.
                            mainHandler.postDelayed({
                                if (currentSession.transformCount == 0) {
                                    currentSession.finish = true
                                    currentSession.downloadStatus.set(DOWNLOAD_STATUS_FINISHED)
                                    if (cmdChannel == CmdChannel.UDP) {
                                        closeDeviceAp2(devId)
                                    } else {
                                        scheduleUploadRecordCheck()
                                    }
                                    Logger.info(TAG, "onFileTransfer - Transformation complete, clearing cache")
                                    progressCallback?.onProgress(buildDeviceStatus(devId, currentSession.channel))
                                    clearDeviceCache(devId)
                                }
                            }, 300L)
                        }
                    }

                    // Completion is detected by counting terminal updates, so nothing is done
                    // here.
                    override fun onFinish(devId: String) {
                    }
                })
    }

    @SuppressLint("NewApi")
    private fun updateFileProgress(currentDeviceId: String, result: FileStatusInfo?) {
        val session = sessions[currentDeviceId] ?: return
        session.currentFileStatusInfo = result
        // A missing speed is fed to the monitor as 0.
        speedMonitor.onSpeedUpdate(currentDeviceId, result?.speed ?: 0)

        when(result?.status) {
            Status.Begin -> {
                val currentFile = session.toBeDownloaded.find { it.fileId == result?.fileId }
                session.currentDownloadFile = currentFile
            }
            Status.Success -> {
                val completedFile = session.toBeDownloaded.find { it.fileId == result?.fileId }
                completedFile?.let {
                    session.toBeDownloaded.remove(it)
                    session.transformingFiles.add(it)
                    transformQueue.offer(FileTransformData(currentDeviceId, it, result))
                    // Incremented before processNextTransform so the count covers both queued and
                    // running conversions; transformFile decrements it.
                    session.transformCount++
                    processNextTransform()
                }
            }
            Status.Failure -> {
                val failedFile = session.toBeDownloaded.find { it.fileId == result?.fileId }
                failedFile?.let {
                    session.toBeDownloaded.remove(it)
                    session.failedDownloads.add(it)
                }
            }
            else -> {}
        }
        progressCallback?.onProgress(buildDeviceStatus(currentDeviceId, session.channel))
    }

    /**
     * Runs at most one conversion at a time. It polls one entry and runs transformFile on the
     * executor, and transformFile releases the gate and calls back here, so the queue drains one
     * entry after another.
     */
    private fun processNextTransform() {
        if (transformBusy.get()) return
        transformBusy.set(true)

        val transformData = transformQueue.poll()
        if (transformData == null) {
            transformBusy.set(false)
            return
        }

        val devId = transformData.devId
        val fileInfo = transformData.fileInfo ?: return
        val fileStatusInfo = transformData.fileStatusInfo
        val session = sessions[devId] ?: return
        val impl = this

        // impl is captured so the companion function can reach the instance's fields.
        ThreadEnv.executor().execute { transformFile(fileInfo, devId, fileStatusInfo, impl, session) }
    }

    /**
     * Requests a list of all offline files from a device.
     * @param devId The ID of the device.
     * @param callback The callback to report the result to.
     */
    private fun requestFileList(devId: String, callback: IRecordCallBack<DeviceOfflineFileStatus>) {
        Logger.debug(TAG, "begin startGetFileWork for device: $devId")
        val fileRequest = FileRequest(FileType.AnyType, 0, 0)

        devicePlugin.getFileTransferInstance()
            .getDeviceFilesList(devId, fileRequest, object : IThingResultCallback<List<FileInfoModel>> {
                override fun onSuccess(result: List<FileInfoModel>?) {
                    if (result.isNullOrEmpty()) {
                        Logger.debug(TAG, "startGetFileWork onSuccess: No files found for device: $devId")
                        callback.onSuccess(buildDeviceStatus(devId, CHANNEL_NONE))
                        return
                    }

                    if (sessions.containsKey(devId).not()) {
                        val session = DownloadSession()
                        session.toBeDownloaded.clear()
                        session.toBeDownloaded.addAll(result)
                        sessions[devId] = session
                    }

                    Logger.debug(TAG, "startGetFileWork onSuccess size: ${result.size} for device: $devId")
                    callback.onSuccess(buildDeviceStatus(devId, sessions[devId]?.channel ?: CHANNEL_NONE))
                }

                override fun onError(errorCode: String?, errorMessage: String?) {
                    Logger.error(TAG, "startGetFileWork onError for device: $devId - code:$errorCode  msg:$errorMessage")
                    // Every list error is mapped to "10090", keeping the device's message.
                    callback.onError("10090", errorMessage)
                }
            })
    }

    /**
     * Deletes one file on the device and, on the executor, its local copy. A null file does
     * nothing and endBlock is never called. endBlock runs after both success and error, so the end
     * of the session does not depend on the deletion result.
     */
    private fun deleteDeviceFiles(
        devId: String,
        cmdChannel: CmdChannel,
        fileToDelete: FileInfoModel?,
        endBlock: () -> Unit
    ) {
        if (fileToDelete == null) return
        Logger.debug(TAG, "deleteFiles - devId: $devId, fileInfo: ${fileToDelete.fileInfoToString()}")

        devicePlugin.getFileTransferInstance().deleteDeviceFile(
            devId,
            cmdChannel,
            arrayListOf(fileToDelete),
            object : IThingResultCallback<List<FileResponse>> {
                override fun onSuccess(result: List<FileResponse>?) {
                    Logger.debug(TAG, "deleteFiles - onSuccess")
                    endBlock()
                }

                override fun onError(errorCode: String?, errorMessage: String?) {
                    Logger.error(TAG, "deleteFiles - onError: code=$errorCode, msg=$errorMessage")
                    endBlock()
                }
            })

        // The local deletion does not wait for the device's reply.
        ThreadEnv.executor().execute { deleteLocalFile(this, fileToDelete) }
    }

    /**
     * Generates a unique session ID for a new download session.
     * @return A unique Long value.
     */
    private fun createSessionId(): Long {
        val sessionId = System.currentTimeMillis() / 1000 + Random().nextInt(1000)
        Logger.info(TAG, "createSessionId: $sessionId")
        return sessionId
    }

    /**
     * Both outcomes disconnect the Wi-Fi, stop the local file server and schedule the record
     * upload.
     */
    private fun closeDeviceAp2(devId: String) {
        Logger.debug(TAG, "closeDeviceAP for device: $devId thread : ${Thread.currentThread()}")
        devicePlugin.getFileTransferInstance()
            .closeDeviceAp(devId, CmdChannel.UDP, object : IThingResultCallback<APInfo?> {
                override fun onSuccess(result: APInfo?) {
                    Logger.debug(TAG, "closeDeviceAp - onSuccess: $result thread : ${Thread.currentThread()}")
                    disconnectWifi()
                    devicePlugin.getFileTransferInstance().stopFileServer()
                    scheduleUploadRecordCheck()
                }

                override fun onError(errorCode: String?, errorMessage: String?) {
                    Logger.error(TAG, "closeDeviceAp - onError: code=$errorCode, msg=$errorMessage thread : ${Thread.currentThread()}")
                    disconnectWifi()
                    devicePlugin.getFileTransferInstance().stopFileServer()
                    scheduleUploadRecordCheck()
                }
            })
    }

    /**
     * Runs 5 s later in a new IO coroutine. It first syncs the collected record ids, then starts
     * the audio upload, then empties the id list.
     */
    private fun scheduleUploadRecordCheck() {
        mainHandler.postDelayed({
            CoroutineScope(Dispatchers.IO).launch {
                RecordSyncUtils.syncToCloud(recordFileIds)
                RecordSyncUtils.startAudioUploadIfAllowed()
                recordFileIds.clear()
            }
        }, 5000)
    }

    /**
     * Uses earphone/note under the app's files directory, and returns null only when the directory
     * is missing and cannot be created.
     */
    private fun getNoteDirectory(): File? {
        val dir = File(MicroContext.getApplication().filesDir, "earphone/note")
        if (!dir.exists() && !dir.mkdirs()) {
            return null
        }
        return dir
    }

    companion object {
        private const val TAG = "earphone_enhance_AIFileDownloadServiceImpl"
        /**
         * Values match the channel argument of loadOfflineFile: 0 stops a transfer, 2 selects the
         * AP path and 1 is the normalized BLE value.
         */
        private const val CHANNEL_BLE = 1
        private const val CHANNEL_UDP = 2
        private const val CHANNEL_NONE = 0

        /**
         * Reported to callers in DeviceOfflineFileStatus.status.
         */
        private const val DOWNLOAD_STATUS_IDLE = 0
        private const val DOWNLOAD_STATUS_WORKING = 1
        private const val DOWNLOAD_STATUS_FINISHED = 2

        /**
         * Runs on the executor for one successfully transferred file. It converts the file, builds
         * the record parameters, moves the file to successful or failed, and on success inserts
         * the record and deletes the device copy. It ends the session when no conversions or
         * transfers remain, then releases the conversion gate.
         */
        private fun transformFile(
            fileInfo: FileInfoModel,
            devId: String?,
            fileStatusInfo: FileStatusInfo?,
            impl: AIFileDownloadServiceImpl,
            session: DownloadSession
        ) {
            Logger.debug(TAG, "Processing file: ${fileInfo.fileName} for device: $devId}. Thread:${Thread.currentThread().name}")
            // The reported path is used as is when it exists; otherwise it is resolved under
            // noteDirPath.
            val file = File(fileStatusInfo?.filePath ?: "")
            val inputFile =if (file.exists()) file else File(impl.noteDirPath + File.separator + (fileStatusInfo?.filePath ?: ""))
            // Telephone and Meeting map to type 2 with the stereo source; mono kinds and any other
            // kind map to type 1 with the mono source.
            val type = when(fileInfo.fileType) {
                FileType.Telephone.value, FileType.Meeting.value -> 2
                FileType.TelephoneMono.value, FileType.MeetingMono.value -> 1
                else -> 1
            }
            val sampleRate = when (type) {
                2 -> AudioSource.NOTE_16K_STEREO.value
                1 -> AudioSource.NOTE_16K_MONO.value
                else -> -1
            }
            // Filled by transformMp3File, possibly from other threads, and stored in the record
            // joined with commas.
            val reSps: MutableList<String> = Collections.synchronizedList(mutableListOf())
            val fileUtils = FileTransfer()
            val outputFile = fileUtils.createFile(devId!!)
            Logger.debug(TAG,"processTransformQueue createFile. file:${fileInfo.fileName} -> outputFile:${outputFile?.name}")

            // The result is false when the output file could not be created or the conversion
            // reports failure.
            val result = outputFile != null && fileUtils.transformMp3File(devId, type, inputFile, outputFile, reSps)

            // update cloud
            val timestamp = impl.fileTimestamps[fileInfo.fileId + "timeStamp"] ?: (System.currentTimeMillis() / 1000)
            // The record name is the formatted modify time, as in buildFileDigest. audioDetail
            // joins timestamp, devId and fileId with underscores.
            val recordName = impl.formatModifyTime(fileInfo.modifyTime) ?: fileInfo.fileId.removeSuffix(".dat")
            val audioDetail = "${timestamp}_${devId}_${fileInfo.fileId}"
            val fileDuring = fileInfo.duration.toLong()
            // Telephone kinds map to 0; Meeting and all other kinds map to 1.
            val statusName = when (fileInfo.fileType) {
                FileType.Telephone.value, FileType.TelephoneMono.value -> 0
                FileType.Meeting.value, FileType.MeetingMono.value -> 1
                else -> 1
            }

            // Arguments are positional; the output file name fills two slots, and the last id is
            // built from devId and the current milliseconds.
            val fileInfoParam = FileCreateParam(
                audioDetail,
                recordName,
                timestamp,
                fileDuring,
                statusName,
                type,
                devId,
                outputFile?.name ?: "",
                outputFile?.name ?: "",
                reSps.joinToString(","),
                0,
                sampleRate,
                0,
                0,
                null,
                null,
                "ej_${devId}_${System.currentTimeMillis()}",
                null
            )
            L.i(TAG,"processTransformQueue transformMp3File end. file:${fileInfo.fileName} result: $result, outputFile:${outputFile?.exists()}")

            // Decremented before the check, so the last conversion of a fully transferred batch
            // marks the session finished here.
            session.apply { transformCount-- }
            if (session.transformCount == 0 && impl.pendingFileCount == 0) {
                session.finish = true
                session.downloadStatus.set(DOWNLOAD_STATUS_FINISHED)
            }

            // clean
            if (result) {
                // The new row id is collected for the next cloud sync. Insert errors are ignored.
                RecordDbManger.getInstance(MicroContext.getApplication()).addFileSync(fileInfoParam, object : IThingResultCallback<Long> {
                    override fun onSuccess(result: Long) {
                        L.d(TAG,"processTransformQueue addFileSync succ. ${fileInfo.fileName}")
                        impl.recordFileIds.add(result)
                    }
                    override fun onError(code: String?, error: String?) = Unit
                })

                // The list move happens on this thread, and the progress report is posted to the
                // main thread.
                session.transformingFiles.find { it.fileId == fileInfo.fileId }?.let {
                    session.transformingFiles.remove(it)
                    session.successfulDownloads.add(it)
                    impl.mainHandler.post { notifyProgressSuccess(impl, devId, session) }
                }

                // BLE is used when the session channel is 1, UDP otherwise.
                impl.deleteDeviceFiles(devId, if (session.channel == CHANNEL_BLE) CmdChannel.BLE else CmdChannel.UDP, fileInfo) {
                    L.d(TAG,"deleteFiles end. transformCount:${session.transformCount} remainingFiles:${impl.pendingFileCount}")
                    // The last deletion closes the AP on UDP (on BLE it schedules the upload) and clears all caches.
                    if (session.transformCount == 0 && impl.pendingFileCount == 0) {
                        endTransferSession(impl, devId, session)
                    }
                }
            } else {
                // A failed conversion moves the file to failed and leaves it on the device.
                session.transformingFiles.find { it.fileId == fileInfo.fileId }?.let {
                    session.transformingFiles.remove(it)
                    session.failedDownloads.add(it)
                    impl.mainHandler.post { notifyProgressFailure(impl, devId, session) }
                }

                if (session.transformCount == 0 && impl.pendingFileCount == 0) {
                    Logger.info(TAG, "transfer error, clear cache $devId")
                    endTransferSession(impl, devId, session)
                }
            }
            // Releases the gate and pulls the next entry; the chain stops when the queue is empty.
            impl.transformBusy.set(false)
            impl.processNextTransform()
        }

        private fun notifyProgressSuccess(impl: AIFileDownloadServiceImpl, devId: String, session: DownloadSession) {
            impl.progressCallback?.onProgress(impl.buildDeviceStatus(devId, session.channel))
        }

        private fun notifyProgressFailure(impl: AIFileDownloadServiceImpl, devId: String, session: DownloadSession) {
            impl.progressCallback?.onProgress(impl.buildDeviceStatus(devId, session.channel))
        }

        private fun clearDeviceCacheOnError(impl: AIFileDownloadServiceImpl, devId: String?) {
            impl.clearDeviceCache(devId)
        }

        /** The last conversion closes the AP on UDP or schedules the upload on BLE, then clears the caches. */
        private fun endTransferSession(impl: AIFileDownloadServiceImpl, devId: String, session: DownloadSession) {
            // Both actions are posted to the main handler, so the cache clear runs after the
            // closeDeviceAp2 call has been made.
            if (impl.isUdpChannel(session.channel)) {
                impl.mainHandler.post { impl.closeDeviceAp2(devId) }
            } else {
                impl.scheduleUploadRecordCheck()
            }
            impl.mainHandler.post { clearDeviceCacheOnError(impl, devId) }
        }

        /**
         * The file name is resolved under noteDirPath.
         */
        private fun deleteLocalFile(impl: AIFileDownloadServiceImpl, fileToDelete: FileInfoModel) {
            val file = File(impl.noteDirPath, fileToDelete.fileName)
            // the local copy is only deleted inside this guarded log call
            if (GlobalConfig.DEBUG.not()) {
                Logger.trace(TAG, "deleteFiles - opus ${fileToDelete.fileName} delRes:$${file.delete()} ")
            }
        }
    }
}
