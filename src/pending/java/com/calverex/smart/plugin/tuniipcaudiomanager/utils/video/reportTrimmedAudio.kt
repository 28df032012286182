/*
 * Measures a trimmed output file's duration according to the given config's format and checks that
 * the requested span fits within it. If it fits, the file path and duration go to the success
 * callback and the size is logged. An out-of-range span goes to the fail callback instead.
 */
package com.calverex.smart.plugin.tuniipcaudiomanager.utils.video

import com.calverex.android.universal.base.ITUNIChannelCallback
import com.calverex.android.universal.base.TUNIResultUtil
import com.calverex.android.universal.base.ThingPluginResult
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError
import com.calverex.smart.plugin.tuniipcaudiomanager.bean.AudioFileResponseBean
import com.calverex.smart.plugin.tuniipcaudiomanager.utils.TimeRangeValidator
import java.io.File

private const val TAG = "AudioManager"

suspend fun reportTrimmedAudio(
    audioConfig: AudioConverterOptimized.AudioConfig,
    file: File,
    startTime: Long,
    endTime: Long,
    fail: ITUNIChannelCallback<ThingPluginResult<Any>>,
    success: ITUNIChannelCallback<ThingPluginResult<AudioFileResponseBean>>
) {
    // The when expression covers both enum values with no else branch, so a new format must be
    // handled here before this compiles.
    val duration = when (audioConfig.format) {
        AudioConverterOptimized.AudioEncodingFormat.IMA_ADPCM -> {
            // 对于IMA ADPCM，计算输出文件时长（filePath是输出文件）
            AudioManager.getAdpcmDurationMs(file, audioConfig.sampleRate)
        }

        AudioConverterOptimized.AudioEncodingFormat.PCM -> {
            // 对于PCM，根据格式参数计算输出文件时长
            AudioManager.getPcmDurationMs(file, audioConfig)
        }
    }
    
    // 验证裁剪参数
    val validationResult = TimeRangeValidator.validate(0L, endTime - startTime, duration)
    // The span is checked from zero because the output file already starts at the trim start:
    // trimming 2000 to 5000 ms checks 0 to 3000 ms against the output's own duration.
    if (!validationResult.isValid) {
        TUNIResultUtil.callbackPluginErrorMsg(
            fail,
            TUNIPluginError.INCORRECT_PARAM,
            validationResult.message
        )
        return
    }
    
    val audioFileResponseBean = AudioFileResponseBean().apply {
        this.filePath = file.absolutePath
        this.totalTime = duration
    }
    // Size is read from a new File built from the stored absolute path and is used only in the
    // log.
    val sizeKb = MiniAppFileUtil.formatFileSize(File(audioFileResponseBean.filePath).length())
    TUNIResultUtil.callbackSuccessData(success, audioFileResponseBean)
    L.d(
        TAG,
        "trimAudioFile success filePath=${audioFileResponseBean.filePath} duration=${audioFileResponseBean.totalTime}ms size=$sizeKb"
    )
}
