// Stands in for the maker's device file-transfer SDK: its beans and listeners (the files a device
// keeps, a transfer's status, the device's Wi-Fi hotspot and the phone's file server config).
package com.calverex.smart.sdk.device.filetrans

enum class FileType(val value: Int) {
    AnyType(0),
    Telephone(1),
    Meeting(2),
    TelephoneMono(3),
    MeetingMono(4),
}

enum class CmdChannel { BLE, UDP, TCP }

enum class ReqType { GET, PUT }

enum class Status { Begin, Working, Success, Failure }

enum class TransferMode { Normal, Reliable }

enum class FileChannel { Ble, Udp, BatchUdp, Tcp }

/** A file the device keeps: modifyTime in seconds, duration in seconds. */
data class FileInfoModel(
    var fileId: String = "",
    var fileName: String = "",
    var fileType: Int = FileType.AnyType.value,
    var modifyTime: Long = 0,
    var duration: Int = 0,
    var size: Long = 0,
)

data class FileRequest(val fileType: FileType, val offset: Int, val limit: Int)

data class FileResponse(var fileId: String = "", var success: Boolean = false)

/** One file's transfer: progress 0-100, speed in bytes per second, the phone-side path once begun. */
data class FileStatusInfo(
    var fileId: String = "",
    var status: Status = Status.Begin,
    var progress: Double = 0.0,
    var speed: Int = 0,
    var filePath: String? = null,
)

data class APInfo(var ssid: String = "", var pwd: String = "")

open class FileTransferConfig(open val localKey: String, open val remoteIpAddress: String?)

data class ApModeConfig(override val localKey: String, override val remoteIpAddress: String?) :
    FileTransferConfig(localKey, remoteIpAddress)

data class DeviceCapabilities(var fileChannels: List<FileChannel> = emptyList())

interface FileServerListener {
    fun onStart(result: Boolean, message: String?)

    fun onStopped()
}

interface FileTransferListener {
    fun onFileTransfer(devId: String, statusUpdate: FileStatusInfo)

    fun onFinish(devId: String)
}
