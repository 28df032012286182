/*
 * Plays TTS audio by queuing byte chunks that an audio engine pulls through a playback callback,
 * which initPlayer registers at construction and again on each start. When needInitSdk is set, the
 * constructor first brings up the audio engine and processor through initEngine3, and destroy
 * tears them down again. play appends non-empty chunks to playQueue, pause empties it, and destroy
 * stops playback and empties it before any teardown.
 */
package com.calverex.smart.ai.audio.impl.output.tts

import com.calverex.smart.ai.audio.utils.AudioProcessorFactory
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.audioengine.ThingAudioEngineManager
import com.calverex.smart.audioengine.api.ThingVoiceDetectorInterface
import java.util.HashMap
import java.util.concurrent.LinkedBlockingDeque

class SystemTtsPlayer(
    deviceId: String,
    sampleRate: Int,
    channel: Int,
    bitRate: Int,
    private val needInitSdk: Boolean = false,
): BaseMp3TtsPlayer() {

    var voiceDetector: ThingVoiceDetectorInterface? = null
    /**
     * Shared with the playback callback, which takes chunks from the front and pushes unread
     * remainders back to the front, so a double-ended queue is needed.
     */
    val playQueue = LinkedBlockingDeque<ByteArray>()
    val tag = "earphone_enhance_" + SystemTtsPlayer::class.java.simpleName
    private var initCount = -1

    init {
        if (needInitSdk) {
            initEngine3()
        }

        // Runs after the optional engine setup, so when needInitSdk is true the processor that the
        // callback registers with already exists.
        initPlayer()
    }

    override fun start(params: HashMap<Any, Any>?) {
        super.start(params)
        initPlayer()
    }

    override fun destroy() {
        super.destroy()
        setPlaying(false)
        playQueue.clear()
        if (initCount == 0 || needInitSdk) {
            AudioProcessorFactory.deInitProcessor()
            ThingAudioEngineManager.getInstance().deInitAudioEngine()
        }
    }

    override fun play(tag: Int, data: ByteArray) {
        if (data.isEmpty()) {
            return
        }
        playQueue.putLast(data)
    }

    /**
     * 初始化音频引擎和语音检测器，失败时返回 false
     */
    fun initEngine3(): Boolean {
        try {
            val buildMethod = ThingAudioEngineManager::class.java.getDeclaredMethod("Builder")
            val builder = buildMethod.invoke(null)
            (builder as ThingAudioEngineManager.Builder).build()
        } catch (e: Exception) {
            L.e(tag, "initEngine() ThingAudioEngineManager builder build error:" + e.message)
            e.printStackTrace()
        }

        // Setup carries on even if the reflective Builder call above failed; only a nonzero result
        // from the processor's initialize makes this method return false, after tearing down what
        // it started.
        ThingAudioEngineManager.init(MicroContext.getApplication())
        val manager = ThingAudioEngineManager.getInstance()
        manager.initAudioEngine { }

        val tvdi = AudioProcessorFactory.getProcessor()

        val initialize = tvdi.initialize(
            16000, 1, 0, 4, 20,
            500, 2, 1
        )

        if (initialize != 0) {
            AudioProcessorFactory.deInitProcessor()
            ThingAudioEngineManager.getInstance().deInitAudioEngine()
            return false
        }

        val enableAudioJson = "{\"anc\":{\"Enable\":false,\"Level\":1},\"agc\":{\"Enable\":false},\"aec\":{\"Enable\":false}}"
        val audioSourceInput = 2
        val enableAudio = tvdi.enableAudioArichmetic(enableAudioJson)
        L.i(tag, "initialize:$initialize  enableAudio.code:$enableAudio  audioSourceInput:$audioSourceInput")
        return true
    }

    override fun pause() {
        playQueue.clear()
    }
}

fun SystemTtsPlayer.initPlayer() = initTtsPlayer()
