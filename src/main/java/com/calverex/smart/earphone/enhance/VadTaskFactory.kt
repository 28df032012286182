package com.calverex.smart.earphone.enhance

import com.calverex.smart.ai.audio.impl.vad.VadTask

object VadTaskFactory {

    fun create(sampleRate: Int, channels: Int, listener: VadTask.IVadResultListener?): VadTask =
        VadTask(sampleRate, channels, listener)

    /** Names the VAD in the segment dumps: the speech model when it is downloaded, else energy. */
    fun vadTag(): String = if (SileroModelDownloader.modelPath.isNullOrEmpty()) "energy" else "silero"
}
