package com.calverex.smart.earphone.enhance.api

import com.calverex.smart.ai.audio.impl.vad.VadTask

/**
 * A recording executor: the record task hands it the input's frames, source first.
 */
interface IRecordExecutor : IAudioReceiver {

    fun setNext(next: IRecordExecutor?)

    /** A frame of the recorded source (the wearer or the phone's microphone). */
    suspend fun onAudioData(bytes: ByteArray)

    /** A frame of the second stream (the other side of a call). */
    suspend fun processAudioData(bytes: ByteArray)

    fun createVadListener(): VadTask.IVadResultListener?

    override suspend fun onSourceData(data: ByteArray) = onAudioData(data)

    override suspend fun onSinkData(data: ByteArray) = processAudioData(data)
}
