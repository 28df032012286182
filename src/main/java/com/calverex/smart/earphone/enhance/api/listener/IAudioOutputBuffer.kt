package com.calverex.smart.earphone.enhance.api.listener

interface IAudioOutputBuffer {

    val buffer: ByteArray

    /** Appends the data; true when the buffer is full and ready to be sent. */
    fun append(data: ByteArray): Boolean

    fun reset()
}
