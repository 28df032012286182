/*
 * Logs the outcome of publishing dps for one device and does nothing else; the device id and dps
 * string are kept only for the log lines.
 */
package com.calverex.smart.ai.audio.manager

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.sdk.api.IResultCallback

internal class PublishDpCallback(private val deviceId: String, private val dps: String) : IResultCallback {
    override fun onError(code: String, error: String) {
        L.i("EarphonePro1v1RecordManager", "publishDps device:${deviceId} dps:${dps} error:$error")
    }

    override fun onSuccess() {
        L.i("EarphonePro1v1RecordManager", "publishDps device:${deviceId} dps:${dps} success")
    }
}
