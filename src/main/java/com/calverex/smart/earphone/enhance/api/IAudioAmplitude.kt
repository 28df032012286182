package com.calverex.smart.earphone.enhance.api

interface IAudioAmplitude {

    /** The amplitude of a frame as text, or "" while too few samples have come. */
    fun calculate(data: ByteArray, channels: Int): String
}
