/*
 * Trims a source audio file to a requested range. The source is measured on the IO dispatcher, the
 * bounds are filled in or clamped, and ranges that cannot be met are rejected through the fail
 * callback. The final bounds then go to AudioConverterOptimized.convert. The launched reporting
 * coroutine is not awaited, so this function can return before success is delivered.
 */
package com.calverex.smart.plugin.tuniipcaudiomanager.utils.video

import com.calverex.android.universal.base.ITUNIChannelCallback
import com.calverex.android.universal.base.TUNIContext
import com.calverex.android.universal.base.TUNIResultUtil
import com.calverex.android.universal.base.ThingPluginResult
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError
import com.calverex.smart.plugin.tuniipcaudiomanager.bean.AudioFileResponseBean
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val TAG = "AudioManager"

/**
 * 内部裁剪音频文件：校验时间范围后转换为 8kHz 单声道 IMA ADPCM 的 wav 文件，并在主线程回调结果。
 */
suspend fun trimAudioFileLocalInternal(
    fail: ITUNIChannelCallback<ThingPluginResult<Any>>,
    startTimeMs: Long,
    endTimeMs: Long,
    tuniContext: TUNIContext,
    tempDir: String,
    audioFile: File,
    success: ITUNIChannelCallback<ThingPluginResult<AudioFileResponseBean>>
) {
    // 第一步：探测源文件总时长（IO 操作，提交到 IO 线程）
    val totalDurationMs = withContext(Dispatchers.IO) {
        measureAudioDurationMs(audioFile)
    }

    // Zero or negative duration is treated as unreadable input, and the fail callback gets a
    // write-file error code.
    if (totalDurationMs <= 0) {
        TUNIResultUtil.callbackPluginErrorMsg(
            fail,
            TUNIPluginError.BASEKIT_WRITE_FILE_ERROR,
            "trimAudioFile: Cannot get audio duration, file may be corrupted or format not supported"
        )
        return
    }

    // 第二步：endTimeMs=0 时自动以总时长为终点
    val effectiveEndTimeMs = if (endTimeMs == 0L) {
        // For example, endTimeMs 0 with a 12000 ms source trims to 12000 ms.
        totalDurationMs.also { L.d(TAG, "trimAudioFile: endTime is 0, using total duration: $it ms") }
    } else {
        endTimeMs
    }

    // 第三步：参数校验
    val actualStartTimeMs = if (startTimeMs < 0) {
        L.w(TAG, "trimAudioFile: startTime < 0, adjust to 0")
        0L
    } else {
        startTimeMs
    }

    // A start past the end is rejected, not clamped: start 12000 on a 12000 ms source fails here.
    if (actualStartTimeMs >= totalDurationMs) {
        TUNIResultUtil.callbackPluginErrorMsg(
            fail,
            TUNIPluginError.INCORRECT_PARAM,
            "trimAudioFile: startTime ($actualStartTimeMs ms) >= totalDuration ($totalDurationMs ms)"
        )
        return
    }

    // An end past the source is clamped: end 15000 on a 12000 ms source becomes 12000.
    val actualEndTimeMs = if (effectiveEndTimeMs > totalDurationMs) {
        L.w(TAG, "trimAudioFile: endTime ($effectiveEndTimeMs ms) > totalDuration ($totalDurationMs ms), adjust to totalDuration")
        totalDurationMs
    } else {
        effectiveEndTimeMs
    }

    // Catches an explicit end at or before the start, such as start 5000 with end 3000.
    if (actualEndTimeMs <= actualStartTimeMs) {
        TUNIResultUtil.callbackPluginErrorMsg(
            fail,
            TUNIPluginError.INCORRECT_PARAM,
            "trimAudioFile: endTime ($actualEndTimeMs ms) <= startTime ($actualStartTimeMs ms), no audio data to extract"
        )
        return
    }

    L.d(TAG, "trimAudioFile: startTime=$actualStartTimeMs ms, endTime=$actualEndTimeMs ms, totalDuration=$totalDurationMs ms")

    // 第四步：创建目标文件并执行裁剪转换
    val context = tuniContext.context
    // The name carries the final bounds and the current time, so repeated trims of the same range
    // get distinct names.
    val targetFile = AudioFileManager.createAudioFile(
        context,
        "audio_trimmed_${actualStartTimeMs}_${actualEndTimeMs}_${System.currentTimeMillis()}",
        "wav"
    )
    val config = AudioConverterOptimized.AudioConfig(
        sampleRate = 8000,
        channels = 1,
        format = AudioConverterOptimized.AudioEncodingFormat.IMA_ADPCM,
        bitDepth = 16
    )

    val result = AudioConverterOptimized.convert(
        tempDir,
        audioFile,
        targetFile,
        actualStartTimeMs,
        actualEndTimeMs,
        config
    )

    if (result.isSuccess) {
        val outputFile = result.getOrThrow()
        L.d(TAG, "trimAudioFile success file=${outputFile.absolutePath} size=${outputFile.length()}KB")
        // 第五步：UI 回调，提交到 Main 线程
        CoroutineScope(Dispatchers.Main).launch {
            // Passes the clamped bounds and the config used for conversion, so reportTrimmedAudio
            // checks their difference against the output file's measured duration.
            reportTrimmedAudio(config, outputFile, actualStartTimeMs, actualEndTimeMs, fail, success)
        }
    }

    // Runs only when convert failed, and reports in the caller's context rather than on Main.
    result.exceptionOrNull()?.let { e ->
        TUNIResultUtil.callbackPluginErrorMsg(
            fail,
            TUNIPluginError.BASEKIT_WRITE_FILE_ERROR,
            "trimAudioFile exception: ${e.message}"
        )
    }
}
