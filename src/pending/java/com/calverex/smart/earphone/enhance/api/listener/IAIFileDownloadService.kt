/*
 * Contract for querying a device's offline files, downloading them all or for one session with
 * progress callbacks, cancelling, and reading the device's offline status.
 */
package com.calverex.smart.earphone.enhance.api.listener

import com.calverex.smart.earphone.enhance.api.bean.DeviceOfflineFileStatus

interface IAIFileDownloadService {

    fun queryAllOfflineFiles(callback: IOfflineFilesProgress)

    fun downloadOfflineFiles(devId: String?, channel: Int, callback: IOfflineFilesProgress?)

    fun downloadOfflineFilesBySession(
        devId: String?,
        channel: Int,
        sessionId: Long,
        callback: IOfflineFilesProgress?
    )

    fun cancelDownload()

    /**
     * The download calls take a nullable progress callback, so a callback can also be set here on
     * its own.
     */
    fun setProgressCallback(callback: IOfflineFilesProgress)

    fun queryDeviceOfflineStatus(devId: String?, callback: IRecordCallBack<DeviceOfflineFileStatus>)

}
