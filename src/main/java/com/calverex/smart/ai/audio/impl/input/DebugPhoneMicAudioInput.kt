/*
 * Debug phone-microphone input that turns on logger file dumps into
 * AudioProcessorFactory.outputDir and can replace live capture with a raw audio file. When
 * inputConfig.enableAutoInject is true, onStart initializes the engine, sets RECORDING and
 * launches an IO coroutine. That coroutine streams the file from outputDir to sendAudioData in
 * 640-byte frames and reports the end through onFileEnd. Otherwise the base detector path runs,
 * with the config JSON applied at construction. setExtraParams restarts a running recording when
 * isBudsOnline or needTts changes, because both feed the detector init params.
 */
package com.calverex.smart.ai.audio.impl.input

import com.alibaba.fastjson.JSON
import com.calverex.smart.ai.audio.utils.AudioInjectEventManager
import com.calverex.smart.ai.audio.utils.AudioProcessorFactory
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.avlogger.ThingAvLoggerManager
import com.calverex.smart.earphone.enhance.api.bean.AudioFrontInputConfig
import com.calverex.smart.earphone.enhance.bean.RecordingState
import java.io.File
import java.io.FileInputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DebugPhoneMicAudioInput(devId: String, val inputConfig: AudioFrontInputConfig?) :
    AbsPhoneAudioInput(devId) {

    private var autoInjectJob: Job? = null

    override fun getTag() = "DebugPhoneMicAudioInput"

    init {
        initLogger()
        // The config JSON is applied only when auto-inject is off.
        if (inputConfig != null && !inputConfig.enableAutoInject) {
            applyConfigJson(inputConfig.toJsonString())
        }
    }

    override fun getSystemMode(): Int {
        // Returns 1 only when needTts is explicitly false; a missing key or true gives 0, e.g.
        // {needTts=false} gives 1 and {} gives 0.
        if (getExtraParams() != null && getExtraParams()!!["needTts"] == false) {
            return 1
        }
        return 0
    }

    private fun initLogger() {
        ThingAvLoggerManager.init()
        ThingAvLoggerManager.getInstance().enableDebug(true)
        ThingAvLoggerManager.getInstance().enableLogReport(true)
        ThingAvLoggerManager.getInstance().setFileDumpFolder(AudioProcessorFactory.outputDir().absolutePath)
        ThingAvLoggerManager.getInstance().enableFileDump(true)
    }

    override fun getAudioSourceInput(): Int {
        // Source 3 only when isBudsOnline is true; false, missing or null params give 2.
        return if (getExtraParams()?.get("isBudsOnline") == true) {
            3
        } else {
            2
        }
    }


    override fun setExtraParams(extraParams: HashMap<Any, Any>?) {
        L.i(
            getTag(),
            "setExtraParams params: ${JSON.toJSONString(extraParams)}  currentParams:${JSON.toJSONString(getExtraParams())}"
        )
        // Old values are read before updateExtraParams replaces them.
        val route = extraParams?.get("isBudsOnline")
        val oldRouter = getExtraParams()?.get("isBudsOnline")
        val needTts = extraParams?.get("needTts")
        val oldNeedTts = getExtraParams()?.get("needTts")
        updateExtraParams(extraParams)
        // Uses plain inequality, so an old null and a new false count as a change and trigger a
        // restart.
        if (route != oldRouter || needTts != oldNeedTts) {
            restartIfRecording()
        }
    }

    private fun restartIfRecording() {
        if (state == RecordingState.RECORDING) {
            // Releasing clears engineReady, so onStart re-runs initEngine2 with the new source and
            // system mode; outside RECORDING the params are only stored.
            releaseVoiceDetector()
            onStart()
        }
    }

    override fun onStart() {
        L.i(getTag(), "onStart, enableAutoInject: ${inputConfig?.enableAutoInject}, fileName: ${inputConfig?.replaceCaptureData?.fileName}")
        if (inputConfig?.enableAutoInject == true) {
            // Create detector first, then start auto-inject
            if (!ensureInitialized()) {
                connectionListener?.onError(10073, "sdk init failed")
                setStateDirect(RecordingState.IDLE)
                return
            }
            setState(RecordingState.RECORDING)
            startAutoInject()
            L.i(getTag(), "onStart: startAutoInject completed")
        } else {
            super.onStart()
        }
    }

    override fun onStop() {
        super.onStop()
        // The read loop also exits once the state leaves RECORDING.
        autoInjectJob?.cancel()
        autoInjectJob = null
    }

    override fun onFileEnd() {
        AudioInjectEventManager.onInjectCompleted(devId)
    }

    private fun startAutoInject() {
        // A missing file name or file only logs and returns, so no job is launched.
        val fileName = inputConfig?.replaceCaptureData?.fileName ?: run {
            L.e(getTag(), "Auto inject: fileName is null")
            return
        }

        val outputDir = AudioProcessorFactory.outputDir()
        val file = File(outputDir, fileName)
        L.i(getTag(), "Auto inject: looking for file at ${file.absolutePath}, exists: ${file.exists()}")

        if (!file.exists()) {
            L.e(getTag(), "Auto inject file not found: ${file.absolutePath}, dir: ${outputDir.absolutePath}")
            return
        }

        L.i(getTag(), "Auto inject: starting, file size: ${file.length()} bytes")
        autoInjectJob = CoroutineScope(Dispatchers.IO).launch {
            var inputStream: FileInputStream? = null
            try {
                inputStream = FileInputStream(file)
                // 640 bytes hold 320 16-bit samples, which is 20 ms at 16000 Hz mono and matches
                // delay(20).
                val buffer = ByteArray(640)
                var frameCount = 0
                var bytesRead: Int

                // Stops on cancellation or when pause or stop moves the state away from RECORDING.
                while (isActive && state == RecordingState.RECORDING) {
                    bytesRead = inputStream.read(buffer)
                    // End of file is a read of -1, and onFileEnd then runs on the main dispatcher.
                    if (bytesRead <= 0) {
                        L.i(getTag(), "Auto inject file read completed, total frames: $frameCount")
                        inputStream.close()
                        withContext(Dispatchers.Main) {
                            onFileEnd()
                        }
                        break
                    }
                    frameCount++
                    val data = if (bytesRead < buffer.size) {
                        buffer.copyOf(bytesRead)
                    } else {
                        // Full frames are copied too, so each sent array stays separate from the
                        // buffer that the next read overwrites.
                        buffer.copyOf(buffer.size)
                    }
                    sendAudioData(data)
                    delay(20) // 20ms per frame for 640 bytes @ 16bit 16k mono
                }
            } catch (e: Exception) {
                L.e(getTag(), "Auto inject error: ${e.message}", e)
            } finally {
                inputStream?.close()
            }
        }
    }
}
