/*
 * Extracts the audio track from a local video file, converts it to 8 kHz mono PCM, and reports the
 * outcome through the success or fail callback. AudioExtractor runs first, and any failure ends
 * the call. AudioConverterOptimized then writes into a WAV file created up front, and the
 * intermediate file is deleted. A converted file is forwarded through sendConvertedAudio.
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

internal suspend fun videoToAudioLocalInternal(
        tuniContext: TUNIContext,
        tempVideoFile: File,
        fail: ITUNIChannelCallback<ThingPluginResult<Any>>,
        success: ITUNIChannelCallback<ThingPluginResult<AudioFileResponseBean>>
) {
    val tempDir = tuniContext.extraEnv.tempDir
    // The output file is created before extraction and is named with the current time in
    // milliseconds.
    val tempAudioFile =
            AudioFileManager.createFile(
                    tuniContext.context,
                    "audio_extracted_${System.currentTimeMillis()}",
                    "wav"
            )
    var audioInput: File? = null

    val tempAudioFileResult = AudioExtractor.extractAudioFromFile(tuniContext.context, tempVideoFile)
    // If extraction fails, the call ends with a write-file error and nothing is converted.
    if (tempAudioFileResult.isFailure) {
        val error = tempAudioFileResult.exceptionOrNull()
        L.e("AudioManager", "videoToAudioLocal extractAudio failed  error=${error?.message}")
        TUNIResultUtil.callbackPluginErrorMsg(
                fail,
                TUNIPluginError.BASEKIT_WRITE_FILE_ERROR,
                "Audio extraction failed"
        )
        return
    } else {
        tempAudioFileResult.getOrNull()?.let { audioFile -> audioInput = audioFile }
    }

    // This block runs only when extraction produced a file, so a null success value skips both
    // callbacks.
    audioInput?.let { audioFile ->
        val audioConfig =
                AudioConverterOptimized.AudioConfig(
                        sampleRate = 8000,
                        channelCount = 1,
                        encoding = AudioConverterOptimized.AudioEncodingFormat.PCM,
                        bitrate = 16,
                )

        // tempDir is passed as the converter's context argument, and the converted audio is
        // written into tempAudioFile.
        val converterResult =
                AudioConverterOptimized.convertAudio(
                        context = tempDir,
                        inputFile = audioFile,
                        outputFile = tempAudioFile,
                        config = audioConfig,
                )

        // The extracted intermediate file is no longer needed once conversion has run
        audioFile.delete()
        // Success is delivered on the Main dispatcher in a new scope, so this function returns
        // without waiting for sendConvertedAudio.
        converterResult.onSuccess { convertedFile: File ->
            CoroutineScope(Dispatchers.Main).launch() {
                sendConvertedAudio(audioConfig, convertedFile, success)
            }
        }

        converterResult.onFailure { throwable: Throwable ->
            val message = throwable.message ?: throwable.javaClass.simpleName
            L.e("AudioManager", "videoToAudioLocal conversion failed: $message", throwable)
            TUNIResultUtil.callbackPluginErrorMsg(
                    fail,
                    TUNIPluginError.BASEKIT_WRITE_FILE_ERROR,
                    "Audio conversion failed: $message"
            )
        }
    }
}
