/*
 * Builds a growable PCM buffer whose append reports when 100 ms of 16-bit audio for the output
 * type has gathered.
 */
package com.calverex.smart.earphone.enhance.output

import com.calverex.smart.earphone.enhance.api.bean.AudioOutputType
import com.calverex.smart.earphone.enhance.api.listener.IAudioOutputBuffer
import java.io.ByteArrayOutputStream

object AudioOutputBufferFactory {

    /** A buffer of 100 ms of the output's audio. */
    fun createOutputBuffer(type: AudioOutputType): IAudioOutputBuffer =
        PcmOutputBuffer(type.sampleRate * type.channels * 2 / 10)

    /**
     * The capacity is a threshold, not a limit: append keeps every byte and the stream grows past
     * it. At 16000 Hz mono the threshold is 16000*1*2/10 = 3200 bytes.
     */
    private class PcmOutputBuffer(private val capacity: Int) : IAudioOutputBuffer {
        private val out = ByteArrayOutputStream(capacity)

        // Each read copies the gathered bytes into a new array.
        override val buffer: ByteArray
            get() = out.toByteArray()

        override fun append(data: ByteArray): Boolean {
            out.write(data)
            return out.size() >= capacity
        }

        override fun reset() {
            out.reset()
        }
    }
}
