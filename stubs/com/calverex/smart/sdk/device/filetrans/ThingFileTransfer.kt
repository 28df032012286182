// Stands in for the maker's device file-transfer SDK (BLE and the device's Wi-Fi hotspot): each
// device's files are the ones put on it (putFile, as the earphone's recorder would), a transfer
// copies them into the phone's folder in steps and reports them on the main thread, a delete
// removes them from the device.
package com.calverex.smart.sdk.device.filetrans

import android.os.Handler
import android.os.Looper
import com.calverex.smart.home.sdk.callback.IThingResultCallback
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class ThingFileTransfer {
    private class DeviceFile(val info: FileInfoModel, val bytes: ByteArray)

    private val handler = Handler(Looper.getMainLooper())
    private val stopped = ConcurrentHashMap.newKeySet<String>()
    private var server: FileServerListener? = null
    var bleReady = false
        private set

    fun initBLEChannel() {
        bleReady = true
    }

    fun destroyBLEChannel() {
        bleReady = false
    }

    fun getDeviceFilesList(devId: String, request: FileRequest, callback: IThingResultCallback<List<FileInfoModel>>) {
        val list = files(devId).map { it.info.copy() }
            .filter { request.fileType == FileType.AnyType || it.fileType == request.fileType.value }
        handler.post { callback.onSuccess(list) }
    }

    fun sendDeviceFiles(
        devId: String,
        reqType: ReqType,
        dir: File,
        files: List<FileInfoModel>,
        channel: CmdChannel,
        listener: FileTransferListener
    ) {
        val queue = files.map { it.fileId }
        queue.forEach { stopped.remove(it) }
        Thread {
            for (fileId in queue) {
                val file = files(devId).firstOrNull { it.info.fileId == fileId }
                val target = File(dir, file?.info?.fileName ?: fileId)
                post(devId, listener, FileStatusInfo(fileId, Status.Begin, 0.0, 0, target.name))
                if (file == null || stopped.contains(fileId) || (channel == CmdChannel.BLE && !bleReady)) {
                    post(devId, listener, FileStatusInfo(fileId, Status.Failure, 0.0, 0, target.name))
                    continue
                }
                dir.mkdirs()
                target.outputStream().use { out ->
                    var sent = 0
                    while (sent < file.bytes.size && !stopped.contains(fileId)) {
                        val n = minOf(CHUNK, file.bytes.size - sent)
                        out.write(file.bytes, sent, n)
                        sent += n
                        post(devId, listener, FileStatusInfo(fileId, Status.Working, sent * 100.0 / file.bytes.size, n, target.name))
                    }
                }
                val ok = !stopped.contains(fileId)
                post(devId, listener, FileStatusInfo(fileId, if (ok) Status.Success else Status.Failure, if (ok) 100.0 else 0.0, 0, target.name))
            }
            handler.post { listener.onFinish(devId) }
        }.start()
    }

    private fun post(devId: String, listener: FileTransferListener, status: FileStatusInfo) {
        handler.post { listener.onFileTransfer(devId, status) }
    }

    fun stopTransportFiles(devId: String, channel: CmdChannel, files: List<FileInfoModel>, callback: IThingResultCallback<List<FileResponse>>) {
        files.forEach { stopped.add(it.fileId) }
        handler.post { callback.onSuccess(files.map { FileResponse(it.fileId, true) }) }
    }

    fun deleteDeviceFile(devId: String, channel: CmdChannel, files: List<FileInfoModel>, callback: IThingResultCallback<List<FileResponse>>) {
        val kept = files(devId)
        val result = files.map { info -> FileResponse(info.fileId, kept.removeIf { it.info.fileId == info.fileId }) }
        handler.post { callback.onSuccess(result) }
    }

    fun openDeviceAP(devId: String, callback: IThingResultCallback<APInfo>) {
        handler.post { callback.onSuccess(APInfo("AP_$devId", devId.takeLast(8).padStart(8, '0'))) }
    }

    fun closeDeviceAp(devId: String, channel: CmdChannel, callback: IThingResultCallback<APInfo?>) {
        handler.post { callback.onSuccess(null) }
    }

    fun startFileServer(config: FileTransferConfig, listener: FileServerListener) {
        server = listener
        handler.post { listener.onStart(config.localKey.isNotEmpty(), config.remoteIpAddress) }
    }

    fun startFileServer(config: FileTransferConfig, channel: CmdChannel, listener: FileServerListener) = startFileServer(config, listener)

    fun stopFileServer() {
        val listener = server ?: return
        server = null
        handler.post { listener.onStopped() }
    }

    fun queryDeviceAbilities(devId: String, callback: IThingResultCallback<DeviceCapabilities>) {
        handler.post { callback.onSuccess(DeviceCapabilities(listOf(FileChannel.Ble, FileChannel.Udp))) }
    }

    companion object {
        private const val CHUNK = 4096
        private val deviceFiles = ConcurrentHashMap<String, MutableList<DeviceFile>>()

        @JvmStatic
        val instance = ThingFileTransfer()

        private fun files(devId: String): MutableList<DeviceFile> = deviceFiles.getOrPut(devId) { CopyOnWriteArrayList() }

        /** The device keeps a new file (a recording it made). */
        @JvmStatic
        fun putFile(devId: String, info: FileInfoModel, bytes: ByteArray) {
            files(devId).add(DeviceFile(info.copy(size = bytes.size.toLong()), bytes))
        }

        /** The ids of the files the device still keeps. */
        @JvmStatic
        fun deviceFiles(devId: String): List<String> = files(devId).map { it.info.fileId }

        @JvmStatic
        fun clear() {
            deviceFiles.clear()
        }
    }
}
