/*
 * Wraps the plugin's callback-based file transfer API in coroutines, so callers suspend or collect
 * a Flow instead of passing listeners. One-shot calls use suspendCancellableCoroutine and resume
 * once from the callback: listing files, opening and closing the AP, deleting files, stopping
 * transfers and querying capabilities. Long-lived operations (the file server and file sending)
 * use channelFlow, which forwards each listener event until the collector cancels. Every call goes
 * through one lazily resolved plugin instance, and the helper keeps no other state. On failure,
 * listing and opening the AP throw, while the other one-shot calls return null, an empty list or a
 * default.
 */
package com.calverex.smart.earphone.enhance.note.transfer

import com.calverex.sdk.core.PluginManager
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.note.isEnabled
import com.calverex.smart.earphone.enhance.note.transfer.data.DeviceTransferCapability
import com.calverex.smart.home.sdk.callback.IThingResultCallback
import com.calverex.smart.interior.api.IThingDevicePlugin
import com.calverex.smart.sdk.device.filetrans.APInfo
import com.calverex.smart.sdk.device.filetrans.CmdChannel
import com.calverex.smart.sdk.device.filetrans.DeviceCapabilities
import com.calverex.smart.sdk.device.filetrans.FileChannel
import com.calverex.smart.sdk.device.filetrans.FileInfoModel
import com.calverex.smart.sdk.device.filetrans.FileRequest
import com.calverex.smart.sdk.device.filetrans.FileResponse
import com.calverex.smart.sdk.device.filetrans.FileServerListener
import com.calverex.smart.sdk.device.filetrans.FileStatusInfo
import com.calverex.smart.sdk.device.filetrans.FileTransferConfig
import com.calverex.smart.sdk.device.filetrans.FileTransferListener
import com.calverex.smart.sdk.device.filetrans.ReqType
import com.calverex.smart.sdk.device.filetrans.TransferMode
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class DeviceFileTransferHelper {
    /**
     * Resolved from PluginManager on first access and then reused for every call. Kotlin's default
     * lazy is synchronized, so concurrent first calls still resolve it once.
     */
    private val devicePlugin: IThingDevicePlugin by lazy {
        PluginManager.service(IThingDevicePlugin::class.java)
    }

    /**
     * 获取设备文件列表。
     *
     * @param devId 设备id。
     * @param fileRequest 请求该设备的文件列表的请求对象。
     * @return 设备的文件列表（降序排列）。
     */
    suspend fun getDeviceFilesList(devId: String, fileRequest: FileRequest): List<FileInfoModel> {
        // Suspends until the callback fires. The isActive guards skip resuming after the coroutine
        // was cancelled or already resumed, since resuming twice would throw
        // IllegalStateException.
        return suspendCancellableCoroutine { continuation ->
            devicePlugin.fileTransferInstance.getDeviceFilesList(devId, fileRequest, object:
                IThingResultCallback<List<FileInfoModel>> {
                override fun onSuccess(result: List<FileInfoModel>?) {
                    // A null result becomes an empty list. Otherwise files are ordered by fileId,
                    // largest first; for example, ids 3, 7, 5 come back as 7, 5, 3.
                    if (continuation.isActive) continuation.resume(result?.sortedByDescending { it.fileId } ?: emptyList())
                }

                override fun onError(errorCode: String?, errorMessage: String?) {
                    L.e(TAG, "getDeviceFilesList onError for device: ${devId} - code:${errorCode}  msg:${errorMessage}")
                    // Unlike most methods here, a listing failure propagates as a RuntimeException
                    // carrying the code and message, so callers must catch it.
                    if (continuation.isActive) continuation.resumeWithException(
                        RuntimeException("Error getting device files list. Code: $errorCode, Message: $errorMessage")
                    )
                }
            })
        }
    }

    /**
     * 开启设备的AP模式。
     *
     * @param deviceId 设备id。
     * @return 返回AP模式的配置信息。
     */
    suspend fun openDeviceAp(deviceId: String): APInfo {
        return suspendCancellableCoroutine { continuation ->
            L.i(TAG, "openDeviceAP - Opening AP for device: $deviceId")
            devicePlugin.fileTransferInstance.openDeviceAP(deviceId, object :
                IThingResultCallback<APInfo> {
                override fun onSuccess(result: APInfo?) {
                    L.i(TAG, "openDeviceAP onSuccess")
                    // The return type is non-null, so a successful callback without an APInfo is
                    // turned into an exception rather than passed on.
                    if (result != null) {
                        if (continuation.isActive) continuation.resume(result)
                    } else {
                        L.e(TAG, "openDeviceAP onSuccess: APInfo is null")
                        if (continuation.isActive) continuation.resumeWithException(
                            RuntimeException("APInfo is null")
                        )
                    }
                }

                override fun onError(errorCode: String?, errorMessage: String?) {
                    L.e(TAG, "openDeviceAP onError: code=$errorCode, msg=$errorMessage")
                    if (continuation.isActive) continuation.resumeWithException(
                        RuntimeException("Error opening device AP. Code: $errorCode, Message: $errorMessage")
                    )
                }
            })
        }
    }

    /**
     * 关闭设备的AP模式。
     *
     * @param devId 设备id。
     * @param cmdChannel 通信方式。
     * @return 执行结果。
     */
    suspend fun closeDeviceAp(devId: String, cmdChannel: CmdChannel): APInfo? {
        return suspendCancellableCoroutine { continuation ->
            L.i(TAG, "closeDeviceAp for device: $devId, cmdChannel: $cmdChannel")
            devicePlugin.fileTransferInstance.closeDeviceAp(devId, cmdChannel, object:
                IThingResultCallback<APInfo> {
                override fun onSuccess(result: APInfo?) {
                    L.i(TAG, "closeDeviceAp onSuccess: $result")
                    // The result may be null even on success, because the callback value is passed
                    // through unchanged.
                    if (continuation.isActive) continuation.resume(result)
                }

                override fun onError(errorCode: String?, errorMessage: String?) {
                    L.e(TAG, "closeDeviceAp onError: code=$errorCode, msg=$errorMessage")
                    // Errors are swallowed and reported as null, so a caller cannot tell a failed
                    // close from a successful one that returned no APInfo.
                    if (continuation.isActive) continuation.resume(null)
                }
            })
        }
    }

    /**
     * Events emitted by startFileServer: Started carries the listener's success flag and message,
     * and Stopped is a singleton with no data.
     */
    sealed class FileServerEvent {
        data class Started(val success: Boolean, val message: String?) : FileServerEvent()
        object Stopped : FileServerEvent()
    }

    /**
     * 启动文件传输服务器。
     *
     * @param apModeConfig 启动文件服务器所需要的配置项。
     * @param cmdChannel 此文件服务器所运用的信道。
     * @return 返回文件传输服务的状态，比如开启，停止。
     */
    fun startFileServer(apModeConfig: FileTransferConfig, cmdChannel: CmdChannel): Flow<FileServerEvent> = channelFlow {
        L.i(TAG, "startFileServer - remoteIpAddress: ${apModeConfig.remoteIpAddress}")
        // The listener outlives this call; its callbacks push into the flow's channel for as long
        // as the collector keeps the flow open.
        devicePlugin.fileTransferInstance.startFileServer(apModeConfig, cmdChannel,
            object :
                FileServerListener {
                override fun onStart(result: Boolean, message: String?) {
                    L.i(TAG, "startFileServer onStart: result=$result, message=$message")
                    // trySend does not suspend, so it can be called from a plain callback. Its
                    // result is ignored, so an event sent after the channel closes, or while the
                    // buffer is full, is dropped.
                    trySend(FileServerEvent.Started(result, message))
                }

                override fun onStopped() {
                    L.i(TAG, "startFileServer onStopped")
                    trySend(FileServerEvent.Stopped)
                }
            })
        // Keeps the producer suspended so later listener events can still be delivered. The block
        // is empty, so cancelling collection does not stop the server; stopFileServer must be
        // called separately.
        awaitClose {
        }
    }

    /**
     * 停止文件传输服务器。
     */
    fun stopFileServer() {
        // Independent of any flow returned by startFileServer; that flow stays open until its
        // collector cancels.
        devicePlugin.fileTransferInstance.stopFileServer()
    }

    /**
     * 从给定的设备中删除文件；未开启自动删除时直接返回空列表。
     * @param devId 设备id。
     * @param cmdChannel 删除文件所经过的信道。
     * @param filesToDelete 需要删除的文件列表。
     */
    suspend fun deleteDeviceFile(devId: String, cmdChannel: CmdChannel, filesToDelete: List<FileInfoModel>): List<FileResponse> {
        return suspendCancellableCoroutine { continuation ->
            L.i(TAG, "deleteDeviceFile - devId: $devId, cmdChannel: ${cmdChannel.name}, filesCount: ${filesToDelete.joinToString(",") { it.fileInfo(true) }}")
            // When the isEnabled flag is off, the device is never contacted and the method reports
            // that nothing was deleted.
            if (isEnabled.not()) {
                L.i(TAG, "autoDeleteNoteFile false, skip.")
                // Resuming directly here needs no isActive check, because no callback has been
                // registered yet and the block is still running.
                continuation.resume(emptyList())
                return@suspendCancellableCoroutine
            }
            devicePlugin.fileTransferInstance.deleteDeviceFile(devId, cmdChannel, filesToDelete, object: IThingResultCallback<List<FileResponse>> {
                override fun onSuccess(result: List<FileResponse>?) {
                    L.i(TAG, "deleteDeviceFile onSuccess")
                    // A null success result is normalized to an empty list.
                    if (continuation.isActive) continuation.resume(result ?: emptyList())
                }

                override fun onError(errorCode: String?, errorMessage: String?) {
                    L.e(TAG, "deleteDeviceFile onError: code=$errorCode, msg=$errorMessage")
                    // Errors also yield an empty list, so an empty result can mean deletion was
                    // skipped, failed or returned no responses.
                    if (continuation.isActive) continuation.resume(emptyList())
                }
            })
        }
    }

    /**
     * 向给定的设备发起文件传输请求。
     * @param devId 传输文件的目标设备的设备id。
     * @param reqType 请求类型。
     * @param file 需要传输的文件路径。
     * @param filesToDownload 需要传输的文件列表。
     * @param cmdChannel 传输文件所经过的信道。
     * @param transferMode 传输文件所选用的传输模式，包括可靠模式和普通模式。
     * @return 返回文件传输的状态。
     */
    fun sendDeviceFiles(devId: String, reqType: ReqType, file: File, filesToDownload: List<FileInfoModel>, cmdChannel: CmdChannel, transferMode: TransferMode): Flow<FileStatusInfo> = channelFlow {
        L.i(TAG, "sendDeviceFiles - devId: $devId, filesCount: ${filesToDownload.size}, cmdChannel: ${cmdChannel.name}")
        // Each status update from the listener is forwarded to the collector in arrival order,
        // through the channel's default buffer.
        devicePlugin.fileTransferInstance.sendDeviceFiles(devId, reqType, file, filesToDownload, cmdChannel, transferMode, object:
            FileTransferListener {
            override fun onFileTransfer(devId: String, statusUpdate: FileStatusInfo) {
                trySend(statusUpdate)
            }
            // Completion sends nothing and does not close the flow, so collection continues until
            // the collector cancels.
            override fun onFinish(devId: String) {
            }
        })
        // Holds the flow open for status callbacks; the block only runs when collection ends and
        // does not cancel the transfer itself, which is what stopTransportFiles is for.
        awaitClose {
            L.i(TAG, "sendDeviceFiles - awaitClose, devId: $devId")
        }
    }

    /**
     * 停止当前正在向设备发送下载文件的请求。
     * @param filesToCancel 需要停止传输的文件列表。
     */
    suspend fun stopTransportFiles(devId: String, cmdChannel: CmdChannel, filesToCancel: List<FileInfoModel>): List<FileResponse> {
        return suspendCancellableCoroutine { continuation ->
            L.i(TAG, "stopTransportFiles - devId: $devId, cmdChannel: ${cmdChannel.name}, filesCount: ${filesToCancel.size}")
            devicePlugin.fileTransferInstance.stopTransportFiles(devId, cmdChannel, filesToCancel, object:
                IThingResultCallback<List<FileResponse>> {
                override fun onSuccess(result: List<FileResponse>?) {
                    L.i(TAG, "stopTransportFiles onSuccess: ${result?.size}")
                    // A null result is normalized to an empty list.
                    if (continuation.isActive) continuation.resume(result ?: emptyList())
                }

                override fun onError(errorCode: String?, errorMessage: String?) {
                    L.e(TAG, "stopTransportFiles onError: code=$errorCode, msg=$errorMessage")
                    // Failures are reported as an empty list rather than thrown, matching
                    // deleteDeviceFile.
                    if (continuation.isActive) continuation.resume(emptyList())
                }
            })
        }
    }

    /**
     * 初始化BLE通道。
     */
    fun initBleChannel() {
        // Passes straight through to the plugin; this class keeps no channel state, so pairing it
        // with destroyBleChannel is up to the caller.
        devicePlugin.fileTransferInstance.initBLEChannel()
    }

    /**
     * 结束BLE通道。
     */
    fun destroyBleChannel() {
        // Passes straight through to the plugin, undoing what initBleChannel set up.
        devicePlugin.fileTransferInstance.destroyBLEChannel()
    }

    /**
     * 查询耳机端的文件可靠性以及所使用的接口。
     * @param devId 耳机的设备id。
     */
    suspend fun queryDeviceAbilities(devId: String): DeviceTransferCapability {
        return suspendCancellableCoroutine { continuation ->
            val callback = object : IThingResultCallback<DeviceCapabilities> {
                override fun onSuccess(result: DeviceCapabilities?) {
                    L.i(TAG, "queryDeviceAbilities res: $result")
                    val fileChannels = result?.fileChannels ?: emptyList()
                    // Picks the first supported channel in priority order BatchUdp, Udp, Tcp. For
                    // example, channels [Tcp, Udp] give UDP with Normal mode, and only BatchUdp
                    // yields Reliable. A null result or an empty list falls to the else branch.
                    val transferMode = when {
                        FileChannel.BatchUdp in fileChannels -> {
                            DeviceTransferCapability(CmdChannel.UDP, TransferMode.Reliable)
                        }

                        FileChannel.Udp in fileChannels -> {
                            DeviceTransferCapability(CmdChannel.UDP, TransferMode.Normal)
                        }

                        FileChannel.Tcp in fileChannels -> {
                            DeviceTransferCapability(CmdChannel.TCP, TransferMode.Normal)
                        }

                        else -> DeviceTransferCapability(CmdChannel.UDP, TransferMode.Normal)
                    }
                    if (continuation.isActive) continuation.resume(transferMode)
                }

                override fun onError(errorCode: String?, errorMessage: String?) {
                    L.w(TAG, "queryDeviceAbilities failed, fallback to Normal: code=$errorCode, msg: $errorMessage")
                    // Default to UDP + Normal
                    if (continuation.isActive) {
                        // A failed query resolves to the same UDP plus Normal default as an
                        // unknown channel set, so this method never throws from the callback.
                        continuation.resume(DeviceTransferCapability(CmdChannel.UDP, TransferMode.Normal))
                    }
                }
            }
            devicePlugin.fileTransferInstance.queryDeviceAbilities(devId, callback)
        }
    }


    companion object {
        /**
         * Shared tag passed with every message this class sends to L.
         */
        private const val TAG = "AIBUDS_NOTE_DeviceFileTransferHelper"
    }
}
