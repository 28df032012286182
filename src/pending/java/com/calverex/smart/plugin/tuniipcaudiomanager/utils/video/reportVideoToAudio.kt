/*
 * Reports an audio file produced from a video. It measures the file's duration according to the
 * config's format, logs the path, duration and size, and passes the path and duration to the
 * success callback. No range is checked and there is no fail callback, so every call ends in
 * success.
 */
package com.calverex.smart.plugin.tuniipcaudiomanager.utils.video

import com.calverex.android.universal.base.ITUNIChannelCallback
import com.calverex.android.universal.base.TUNIResultUtil
import com.calverex.android.universal.base.ThingPluginResult
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.plugin.tuniipcaudiomanager.bean.AudioFileResponseBean
import java.io.File

private const val TAG = "AudioManager"

suspend fun reportVideoToAudio(
    audioConfig: AudioConverterOptimized.AudioConfig,
    file: File,
    success: ITUNIChannelCallback<ThingPluginResult<AudioFileResponseBean>>
) {
    // Duration comes from the given config rather than from detecting the format in the file.
    val duration = when (audioConfig.format) {
        AudioConverterOptimized.AudioEncodingFormat.IMA_ADPCM -> {
            // 对于IMA ADPCM，使用采样率计算时长
            AudioManager.getAdpcmDurationMs(file, audioConfig.sampleRate)
        }

        AudioConverterOptimized.AudioEncodingFormat.PCM -> {
            // 对于PCM，使用实际参数计算时长
            AudioManager.getPcmDurationMs(file, audioConfig)
        }
    }
    val audioFileResponseBean = AudioFileResponseBean().apply {
        this.filePath = file.absolutePath
        this.totalTime = duration
    }
    val sizeKb = MiniAppFileUtil.formatFileSize(File(audioFileResponseBean.filePath).length())
    L.i(
        TAG,
        "videoToAudioLocal success filePath=${audioFileResponseBean.filePath} duration=${audioFileResponseBean.totalTime}ms size=$sizeKb"
    )
    TUNIResultUtil.callbackSuccessData(success, audioFileResponseBean)
}
