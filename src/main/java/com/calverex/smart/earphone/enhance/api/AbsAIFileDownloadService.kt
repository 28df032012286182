package com.calverex.smart.earphone.enhance.api

import com.calverex.smart.api.service.MicroService
import com.calverex.smart.earphone.enhance.api.bean.DeviceOfflineFileStatus
import com.calverex.smart.earphone.enhance.api.listener.IOfflineFilesProgress
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack

/**
 * Brings the recordings an earphone made offline onto the phone, over BLE or the device's hotspot.
 */
abstract class AbsAIFileDownloadService : MicroService() {

    abstract fun getDeviceOfflineFileStatus(devId: String?, callback: IRecordCallBack<DeviceOfflineFileStatus>)

    abstract fun loadOfflineFile(devId: String?, channel: Int, sessionId: Long, callback: IOfflineFilesProgress)
}
