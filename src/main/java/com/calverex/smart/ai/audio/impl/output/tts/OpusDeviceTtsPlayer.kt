package com.calverex.smart.ai.audio.impl.output.tts

import java.util.concurrent.LinkedBlockingDeque

/**
 * Plays TTS on the output device in Opus frames: the frames wait here, in order, until the device's
 * audio link takes them.
 */
abstract class OpusDeviceTtsPlayer(
    val deviceId: String,
    val sampleRate: Int,
    val channel: Int,
    val bitRate: Int,
) : BaseMp3TtsPlayer() {

    private val frames = LinkedBlockingDeque<ByteArray>()

    override fun play(tag: Int, data: ByteArray) {
        if (isPlaying() && data.isNotEmpty()) {
            frames.putLast(data)
        }
    }

    override fun pause() {
        frames.clear()
    }

    override fun stop() {
        super.stop()
        frames.clear()
    }

    override fun destroy() {
        super.destroy()
        frames.clear()
    }

    /** The next frame for the device, null when none waits. */
    fun pollFrame(): ByteArray? = frames.pollFirst()
}
