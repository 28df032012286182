package com.calverex.smart.ai.audio.impl.output.tts

import com.calverex.smart.earphone.enhance.api.ITtsPlayer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A TTS player's playing state: set while start has run and neither stop nor destroy has since.
 */
abstract class BaseMp3TtsPlayer : ITtsPlayer {

    private val playing = AtomicBoolean(false)

    fun setPlaying(playing: Boolean) {
        this.playing.set(playing)
    }

    fun isPlaying(): Boolean = playing.get()

    override fun start(params: HashMap<Any, Any>?) {
        setPlaying(true)
    }

    override fun resume() {
        setPlaying(true)
    }

    override fun stop() {
        setPlaying(false)
    }

    override fun destroy() {
        setPlaying(false)
    }
}
