/*
 * Nothing is detected until init has run. feed then takes one frame per call and moves between two
 * states: waiting, where loud frames are buffered in head, and in speech, where every frame is
 * forwarded. onStop closes any open segment, and onDestroy also stops further feeding.
 */
package com.calverex.smart.ai.audio.impl.vad

import com.calverex.smart.earphone.enhance.api.IAudioVad

/**
 * Finds the speech segments of 16-bit PCM: a segment starts after [startFrames] loud frames and
 * ends after [endFrames] quiet ones; the frames of a segment are handed on as they come. The
 * loudness threshold stands in for the speech model.
 */
class VadTask(
    private val sampleRate: Int,
    private val channels: Int,
    private val listener: IVadResultListener?,
    private val threshold: Double = 500.0,
    private val startFrames: Int = 3,
    private val endFrames: Int = 25,
) : IAudioVad {

    interface IVadResultCallback {
        fun onResult(success: Boolean)
    }

    interface IVadResultListener {
        fun onSpeechStart(offset: Int, callback: IVadResultCallback)

        fun onVadData(data: ByteArray)

        fun onSpeechEnd(offset: Int)
    }

    /**
     * Set by init and cleared by onDestroy; while it is false, frames are ignored.
     */
    private var initialized = false
    private var inSpeech = false
    private var loud = 0
    private var quiet = 0
    /**
     * Counts every frame fed, loud or quiet; offsets are computed from it.
     */
    private var frames = 0
    /**
     * Holds the first loud frames of a possible segment, so they are not lost once speech is
     * confirmed.
     */
    private val head = ArrayList<ByteArray>()

    override fun init() {
        initialized = true
    }

    @Synchronized
    override fun feed(data: ByteArray) {
        if (!initialized || listener == null) return
        // Counted before the loudness test, so frames stays the number of frames seen, including
        // this one.
        frames++
        val isLoud = rms(data) >= threshold
        if (!inSpeech) {
            if (isLoud) {
                loud++
                head.add(data)
                if (loud >= startFrames) {
                    inSpeech = true
                    quiet = 0
                    // The offset points at the first buffered loud frame. Example: at the 10th
                    // frame with 3 frames in head, the offset is (10-3)*20 = 140 ms. The
                    // callback's result is ignored.
                    listener.onSpeechStart(offsetMs(frames - head.size), object : IVadResultCallback {
                        override fun onResult(success: Boolean) = Unit
                    })
                    head.forEach { listener.onVadData(it) }
                    head.clear()
                }
            } else {
                // A single quiet frame resets the run, so speech needs startFrames loud frames in
                // a row.
                loud = 0
                head.clear()
            }
            return
        }
        // Quiet frames inside a segment are still forwarded, up to the one that ends it.
        listener.onVadData(data)
        quiet = if (isLoud) 0 else quiet + 1
        // With the defaults, 25 quiet frames in a row end the segment, which is 500 ms at 20 ms a
        // frame.
        if (quiet >= endFrames) {
            endSpeech()
        }
    }

    private fun endSpeech() {
        inSpeech = false
        loud = 0
        quiet = 0
        // The end offset is the end of the current frame, frames * 20 ms.
        listener?.onSpeechEnd(offsetMs(frames))
    }

    @Synchronized
    override fun onStop() {
        // Closes an open segment so the listener always gets an end for a start it was sent.
        if (inSpeech) endSpeech()
        head.clear()
    }

    override fun onDestroy() {
        onStop()
        initialized = false
    }

    /**
     * Counts each frame as 20 ms, whatever its byte length or the sample rate.
     */
    private fun offsetMs(frameCount: Int) = frameCount * 20

    private fun rms(data: ByteArray): Double {
        val samples = data.size / 2
        if (samples == 0) return 0.0
        var sum = 0.0
        for (i in 0 until samples) {
            // Reads little-endian signed 16-bit samples; with more than one channel, the samples
            // of all channels are mixed into one RMS.
            val s = ((data[2 * i + 1].toInt() shl 8) or (data[2 * i].toInt() and 0xff)).toShort().toDouble()
            sum += s * s
        }
        return Math.sqrt(sum / samples)
    }
}
