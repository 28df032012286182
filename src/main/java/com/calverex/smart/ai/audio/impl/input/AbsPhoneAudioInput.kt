/*
 * Turns the audio engine's voice detector into a phone-side audio input, where lifecycle callbacks
 * drive the detector and the recording state. The detector listener hands captured frames to
 * sendAudioData and numeric errors to audioReceiver. onStart calls ensureInitialized, which runs
 * initEngine2 only while engineReady is false. initEngine2 builds the engine, creates the detector
 * through AudioProcessorFactory, initializes it for 16000 Hz mono with the subclass's audio source
 * and system mode, then enables processing with strategy or defaultConfig. releaseVoiceDetector
 * clears engineReady, so the next start rebuilds everything.
 */
package com.calverex.smart.ai.audio.impl.input

import com.calverex.smart.ai.audio.utils.AudioProcessorFactory
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.audioengine.ThingAudioEngineManager
import com.calverex.smart.audioengine.api.ThingVoiceDetectorInterface
import com.calverex.smart.audioengine.callback.ThingAudioEngineListener
import com.calverex.smart.audioengine.callback.ThingVoiceDetectorListener
import com.calverex.smart.earphone.enhance.bean.RecordingState

abstract class AbsPhoneAudioInput(devId: String) : AbsAudioInput(devId) {
    /**
     * Passed to enableAudioArichmetic when strategy is null or empty; it sets anc, agc and aec all
     * to disabled.
     */
    private val defaultConfig =
        "{\"anc\":{\"Enable\":false,\"Level\":1},\"agc\":{\"Enable\":false},\"aec\":{\"Enable\":false}}"
    /**
     * Set in initEngine2 and cleared by releaseVoiceDetector; calls on it use ?. so they do
     * nothing while it is null.
     */
    private var voiceDetector: ThingVoiceDetectorInterface? = null
    abstract override fun getTag(): String
    abstract fun getAudioSourceInput(): Int
    /**
     * Written into the detector's init params as systemMode, so an override only takes effect at
     * the next initEngine2.
     */
    open fun getSystemMode(): Int = 1

    private val voiceDetectorListener = object : ThingVoiceDetectorListener {
        override fun onVoiceData(
            data: ByteArray?,
            voiceLength: Int,
            pcmType: Int
        ) {
            // Null frames are dropped; voiceLength and pcmType are ignored and the whole array is
            // forwarded.
            data ?: return
            sendAudioData(data)
        }

        override fun onVoiceDetected() {

        }

        override fun onVoiceEnd() {

        }

        override fun onErrorHappened(error: Int) {
            // The numeric code becomes the error string, with an empty message.
            audioReceiver?.onError(error.toString(),"")
        }

        override fun onReachedFileEnd() {
            onFileEnd()
        }

    }

    fun releaseVoiceDetector() {
        voiceDetector?.apply {
            destroy()
        }
        voiceDetector = null
        AudioProcessorFactory.release()
        // With engineReady false, the next onStart goes through initEngine2 again and picks up
        // current params.
        engineReady.set(false)
        L.i(getTag(), "releaseVoiceDetector")
    }

    override fun onDestroy() {
        super.onDestroy()
        setState(RecordingState.DESTROYED)
        releaseVoiceDetector()
        ThingAudioEngineManager.getInstance().deInitAudioEngine()
        L.i(getTag(), "onDestroy")
    }

    override fun onPause() {
        super.onPause()
        setState(RecordingState.PAUSING)
        voiceDetector?.stop()
        L.i(getTag(), "onPause")
    }

    override fun onResume() {
        setState(RecordingState.RESUMING)
        // Resume goes through onStart, so a failed initialization leaves the state IDLE instead of
        // RECORDING.
        onStart()
        L.i(getTag(), "onResume")
    }

    override fun onStart() {
        if (!ensureInitialized()) {
            // On init failure the connection listener gets code 10073 and the state is forced
            // through setStateDirect.
            connectionListener?.onError(10073, "sdk init failed")
            setStateDirect(RecordingState.IDLE)
            return
        }
        voiceDetector?.start(voiceDetectorListener)
        setState(RecordingState.RECORDING)
        L.i(getTag(), "onStart")
    }

    override fun onStop() {
        super.onStop()
        setState(RecordingState.STOPPED)
        voiceDetector?.stop()
        L.i(getTag(), "onStop")
    }


    open fun onFileEnd() {

    }

    /**
     * Returns true at once when engineReady is set; only a successful initEngine2 moves the state
     * to INITIALIZED.
     */
    open fun ensureInitialized(): Boolean {
        if (engineReady.get()) {
            return true
        }
        val ok = initEngine2()
        if (ok) {
            engineReady.set(true)
            setState(RecordingState.INITIALIZED)
        } else {
            engineReady.set(false)
        }
        return ok
    }

    /**
     * Builder exceptions and engine listener errors are only logged, so the result depends on the
     * detector's initialize code alone.
     */
    fun initEngine2(): Boolean {
        try {
            (ThingAudioEngineManager::class.java.getDeclaredMethod("Builder").invoke(null)
                    as ThingAudioEngineManager.Builder).build()
        } catch (e: Exception) {
            L.e(getTag(), "initEngine() ThingAudioEngineManager builder build error:" + e.message)
            e.printStackTrace()
        }
        ThingAudioEngineManager.init(MicroContext.getApplication())
        val thingAudioEngineInterface = ThingAudioEngineManager.getInstance()
        thingAudioEngineInterface.initAudioEngine(object : ThingAudioEngineListener {
            override fun onError(error: Int) {
                L.e(getTag(), "initEngine() onError : $error")
            }
        })
        voiceDetector = AudioProcessorFactory.createVoiceDetector()
        val params =
            "{ \"sampleRate\": 16000,\"channels\": 1,\"codec\": 0,\"level\": 4,\"maxVoiceInMS\": 20,\"noVoiceInMs\": 500,\"audioInputSource\": ${getAudioSourceInput()}," +
                    "\"systemMode\": ${getSystemMode()} " +
                    "}"
        val ret = voiceDetector!!.initialize(params)
        // Any nonzero code releases the factory and the engine and reports failure.
        if (ret != 0) {
            // init failed, release
            AudioProcessorFactory.release()
            ThingAudioEngineManager.getInstance().deInitAudioEngine()
            return false
        }

        val params2 = if (strategy.isNullOrEmpty()) defaultConfig else strategy
        // The result code is only logged and does not change the return value.
        val r = voiceDetector?.enableAudioArichmetic(params2)
        L.i(getTag(), "initialize:$ret" + "  enableAudio.code:$r  audioSourceInput:${getAudioSourceInput()}" + "  strategy:${strategy}")
        return true
    }
}
