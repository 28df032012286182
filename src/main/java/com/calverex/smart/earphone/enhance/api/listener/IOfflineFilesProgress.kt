package com.calverex.smart.earphone.enhance.api.listener

import com.calverex.smart.earphone.enhance.api.bean.DeviceOfflineFileStatus

interface IOfflineFilesProgress {

    fun onProgress(status: DeviceOfflineFileStatus)

    /** The download session's id, to pass back when switching channel or stopping. */
    fun onSuccess(sessionId: Long)

    fun onError(code: String?, error: String?)
}
