package com.calverex.smart.ai.audio.manager

import com.calverex.smart.ai.audio.utils.ByteArrayPool
import com.calverex.smart.android.ble.api.audio.AudioTransparentResult
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.home.sdk.callback.IThingResultCallback

/**
 * Both outcomes pass data to ByteArrayPool.getInstance().recycle before logging, so the buffer is handed over on
 * success and on error alike.
 */
internal class PublishAudioDataCallback(
    private val data: ByteArray
) : IThingResultCallback<AudioTransparentResult> {
    override fun onSuccess(result: AudioTransparentResult) {
        ByteArrayPool.getInstance().recycle(data)
        L.i("EarphonePro1v1RecordManager", "publishAudioTransparentData onSuccess, result = $result")
    }

    override fun onError(errorCode: String, errorMessage: String) {
        ByteArrayPool.getInstance().recycle(data)
        L.e("EarphonePro1v1RecordManager", "publishAudioTransparentData onError, errorCode = $errorCode, errorMessage = $errorMessage")
    }
}
