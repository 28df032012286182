/*
 * Live recording from the pro earphone's 16 kHz mono channel: AbsRecordTask reads the input and an
 * Opus-to-PCM transformer that keeps the rate and channel count. In debug builds each received
 * frame is also written to an OGG file before it reaches the base class. onDestroy closes that
 * file once the base teardown is done.
 */
package com.calverex.smart.ai.audio.impl.task

import com.calverex.smart.ai.audio.channel.wearFile
import com.calverex.smart.ai.audio.impl.input.EarphonePro16KMonoChannelAudioInput
import com.calverex.smart.ai.audio.impl.transform.OpusToPcmAudioTransformer
import com.calverex.smart.earphone.enhance.api.IAudioInput
import com.calverex.smart.earphone.enhance.api.IAudioReceiver
import com.calverex.smart.earphone.enhance.api.IAudioTransformer
import com.calverex.smart.earphone.enhance.common.api.FileType
import com.calverex.smart.earphone.enhance.common.api.InputFormat
import com.calverex.stencil.app.GlobalConfig
import java.io.File

/**
 * 实时录音pro耳机音频采集
 */
internal class LiveRecordingEarphoneProRecordTask(devId: String, audioReceiver: IAudioReceiver) : AbsRecordTask(devId, audioReceiver) {

    /**
     * This stays null outside debug builds or when wearFile() returns nothing, so the write in
     * onReceive and the close in onDestroy are skipped.
     */
    private var recordFile: File? = null

    init {
        if (GlobalConfig.DEBUG) {
            recordFile = wearFile()?.createFile(FileType.OGG, fileName = "EarphonePro16KMonoChannelAudioInput_${devId}_${System.currentTimeMillis()}.ogg", devId = devId)
        }
    }

    override val tag: String
        get() = "RealTimeTranscriptionEarphoneProRecordTask"

    override val audioInput: IAudioInput
        get() {
            return EarphonePro16KMonoChannelAudioInput(deviceId)
        }

    override val transformer: IAudioTransformer
        get() {
            // Input and output are both 16000 Hz mono, so no resampling or channel mixing is
            // requested.
            return OpusToPcmAudioTransformer(
                InputSampleRate = 16000,
                InputChannelNumber = 1,
                OutputSampleRate = 16000,
                OutputChannelNumber = 1
            ).apply {
                /**
                 * 开启ENC增强，不开启左右通道，仅保留ENC通道
                 */
                setProcessConfig(false, 1, true, false)
            }
        }

    /**
     * The frame goes to the debug file before super.onReceive, the reverse of the order in the
     * face-to-face task.
     */
    override suspend fun onReceive(data: ByteArray) {
        recordFile?.let {
            wearFile()?.writeData(
                FileType.OGG,
                it,
                data,
                InputFormat.OPUS
            )
        }
        super.onReceive(data)
    }

    /**
     * Base teardown runs before the OGG file is closed.
     */
    override fun onDestroy() {
        super.onDestroy()
        recordFile?.let {
            wearFile()?.closeFile(FileType.OGG, it)
        }
    }
}
