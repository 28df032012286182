package com.calverex.smart.ai.audio.utils

import com.calverex.smart.api.MicroContext
import com.calverex.smart.audioengine.ThingVoiceDetector
import com.calverex.smart.audioengine.api.ThingVoiceDetectorInterface
import com.calverex.smart.earphone.enhance.api.bean.Audio3AConfig
import java.io.File

/**
 * Holds the audio engine's processors: the voice detector of the phone's recording and the
 * processor that plays TTS, with the 3A configuration of the current recording.
 */
object AudioProcessorFactory {
    private var voiceDetector: ThingVoiceDetectorInterface? = null
    private var processor: ThingVoiceDetectorInterface? = null

    @Volatile
    var audio3AConfig: Audio3AConfig? = null
        private set

    /** The 3A configuration the next recording uses; null keeps the engine's defaults. */
    @JvmStatic
    fun setTransfer3AConfig(config: Audio3AConfig?) {
        audio3AConfig = config
    }

    /** A new voice detector for a recording; it replaces (and releases) the previous one. */
    @Synchronized
    @JvmStatic
    fun createVoiceDetector(): ThingVoiceDetectorInterface {
        voiceDetector?.destroy()
        return ThingVoiceDetector().also { voiceDetector = it }
    }

    @Synchronized
    @JvmStatic
    fun release() {
        voiceDetector?.destroy()
        voiceDetector = null
    }

    /** The processor that plays TTS, made on first use. */
    @Synchronized
    @JvmStatic
    fun getProcessor(): ThingVoiceDetectorInterface = processor ?: ThingVoiceDetector().also { processor = it }

    @Synchronized
    @JvmStatic
    fun deInitProcessor() {
        processor?.destroy()
        processor = null
    }

    /** Where the engine dumps its audio for debugging. */
    @JvmStatic
    fun outputDir(): File = File(MicroContext.getApplication().filesDir, "audio_dump").apply { mkdirs() }
}
