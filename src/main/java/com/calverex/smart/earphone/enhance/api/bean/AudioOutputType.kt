/*
 * Output audio format; its one entry is 16 kHz mono.
 */
package com.calverex.smart.earphone.enhance.api.bean

enum class AudioOutputType(val sampleRate: Int, val channels: Int) {
    PCM_MONO_16K(16000, 1)
}
