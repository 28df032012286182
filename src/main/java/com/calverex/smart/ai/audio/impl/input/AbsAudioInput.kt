/*
 * Holds what every input shares: the receiver its frames go to, the listeners of its state and
 * connection, and the extra params and 3A settings it was given. A subclass captures the audio and
 * passes each frame through sendAudioData, and it moves the state through setState so that the
 * listeners hear of each change. onDestroy drops the listeners but leaves the receiver set.
 */
package com.calverex.smart.ai.audio.impl.input

import com.calverex.smart.ai.audio.utils.AudioProcessorFactory
import com.calverex.smart.earphone.enhance.api.IAudioInput
import com.calverex.smart.earphone.enhance.api.IAudioInputStateChangedListener
import com.calverex.smart.earphone.enhance.api.IAudioReceiver
import com.calverex.smart.earphone.enhance.api.IConnectionListener
import com.calverex.smart.earphone.enhance.bean.RecordingState
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.runBlocking

/**
 * An audio input of a recording: its state, the receiver of its frames and the listeners of its
 * state and connection.
 */
abstract class AbsAudioInput(val devId: String) : IAudioInput {

    abstract fun getTag(): String

    var audioReceiver: IAudioReceiver? = null
        private set

    var connectionListener: IConnectionListener? = null
        private set

    /**
     * Copy-on-write so that setState can notify listeners while others are being added from
     * another thread. addIfAbsent keeps a listener from being added twice.
     */
    private val stateListeners = CopyOnWriteArrayList<IAudioInputStateChangedListener>()

    /**
     * Volatile because the state is written by the capture side and read from other threads.
     */
    @Volatile
    var state: RecordingState = RecordingState.IDLE
        private set

    val engineReady = AtomicBoolean(false)

    private var extraParams: HashMap<Any, Any>? = null

    private var configJson: String? = null

    /** The 3A settings of the recording as the engine takes them; null keeps its defaults. */
    val strategy: String?
        get() = configJson ?: AudioProcessorFactory.audio3AConfig?.let {
            "{\"anc\":{\"Enable\":${it.ansEnable},\"Level\":${it.ansLevel}},\"agc\":{\"Enable\":${it.agcEnable}},\"aec\":{\"Enable\":${it.aecEnable}}}"
        }

    /** 3A settings given as the engine's JSON, in place of the recording's. */
    fun applyConfigJson(json: String?) {
        // An empty string or an empty object counts as no JSON, so strategy falls back to the
        // factory's 3A config.
        configJson = json?.takeIf { it.isNotEmpty() && it != "{}" }
    }

    override fun setAudioReceiver(audioReceiver: IAudioReceiver?) {
        this.audioReceiver = audioReceiver
    }

    override fun addInputStateChangedListener(listener: IAudioInputStateChangedListener) {
        stateListeners.addIfAbsent(listener)
    }

    /**
     * Holds only one listener; each call replaces the one before.
     */
    override fun addConnectionListener(listener: IConnectionListener) {
        connectionListener = listener
    }

    override fun updateParams(params: HashMap<Any, Any>?) {
        setExtraParams(params)
    }

    open fun setExtraParams(extraParams: HashMap<Any, Any>?) {
        updateExtraParams(extraParams)
    }

    fun getExtraParams(): HashMap<Any, Any>? = extraParams

    fun updateExtraParams(extraParams: HashMap<Any, Any>?) {
        this.extraParams = extraParams
    }

    fun setState(to: RecordingState) {
        val from = state
        // Setting the same state again is a no-op and notifies nobody.
        if (from == to) return
        state = to
        stateListeners.forEach { it.onStateChanged(from, to) }
    }

    /**
     * Changes the state without notifying the listeners.
     */
    fun setStateDirect(to: RecordingState) {
        state = to
    }

    fun sendAudioData(data: ByteArray) {
        val receiver = audioReceiver ?: return
        // Blocks the capturing thread until the receiver's suspending handler returns for this
        // frame. With no receiver set, the frame is dropped.
        runBlocking { receiver.onSourceData(data) }
    }

    override fun onStart() = Unit

    override fun onPause() = Unit

    override fun onResume() = Unit

    override fun onStop() = Unit

    override fun onDestroy() {
        stateListeners.clear()
        connectionListener = null
    }
}
