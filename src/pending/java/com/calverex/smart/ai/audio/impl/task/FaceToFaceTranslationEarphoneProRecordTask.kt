/*
 * Records face-to-face translation from the pro earphone with a dual mono 16 kHz input and an
 * Opus-to-PCM transformer set to split. Frames arriving through onReceive and onReceive2 go to
 * AbsRecordTask first. In debug builds they are also copied into separate left and right OGG
 * files, which onDestroy closes after the base teardown.
 */
package com.calverex.smart.ai.audio.impl.task

import com.calverex.smart.ai.audio.channel.wearFile
import com.calverex.smart.ai.audio.impl.input.EarphoneProDouble16KMonoAudioInput
import com.calverex.smart.ai.audio.impl.transform.OpusToPcmAudioTransformer
import com.calverex.smart.earphone.enhance.api.IAudioInput
import com.calverex.smart.earphone.enhance.api.IAudioReceiver
import com.calverex.smart.earphone.enhance.api.IAudioTransformer
import com.calverex.smart.earphone.enhance.common.api.FileType
import com.calverex.smart.earphone.enhance.common.api.InputFormat
import com.calverex.stencil.app.GlobalConfig
import java.io.File

/**
 * 面对面翻译
 */
internal class FaceToFaceTranslationEarphoneProRecordTask(devId: String, audioReceiver: IAudioReceiver) : AbsRecordTask(devId, audioReceiver) {
    /**
     * This is set only in debug builds and only when wearFile() returns a writer. Otherwise it
     * stays null, and the writes and closes below do nothing.
     */
    private var leftFile: File? = null
    private var rightFile: File? = null

    init {
        if (GlobalConfig.DEBUG) {
            // Both file names share one timestamp, so the left and right files carry the same
            // suffix and can be paired.
            val currentTimeMillis = System.currentTimeMillis()
            leftFile = wearFile()?.createFile(FileType.OGG, fileName = "left_${devId}_$currentTimeMillis.ogg", devId = devId)
            rightFile = wearFile()?.createFile(FileType.OGG, fileName = "right_${devId}_$currentTimeMillis.ogg", devId = devId)
        }
    }

    override val tag: String
        get() = "FaceToFaceTranslationEarphoneProRecordTask"

    override val audioInput: IAudioInput
        get() = EarphoneProDouble16KMonoAudioInput(deviceId)

    override val transformer: IAudioTransformer
        get() {
            // Mono input at 16000 Hz is decoded to mono output at 32000 Hz, which doubles the
            // sample rate. The last flag asks for splitting.
            return OpusToPcmAudioTransformer(16000, 1, 32000, 1).apply {
                /**
                 * 开启ENC增强，不开启左右通道，开启拆分
                 */
                setProcessConfig(false, 1, true, true)
            }
        }

    /**
     * Base handling runs before the frame is copied into the left file as Opus data.
     */
    override suspend fun onReceive(data: ByteArray) {
        super.onReceive(data)
        leftFile?.let {
            wearFile()?.writeData(FileType.OGG, it, data, InputFormat.OPUS)
        }
    }

    /**
     * This is the second frame stream. It mirrors onReceive but writes to the right file.
     */
    override suspend fun onReceive2(data: ByteArray) {
        super.onReceive2(data)
        rightFile?.let {
            wearFile()?.writeData(FileType.OGG, it, data, InputFormat.OPUS)
        }
    }


    /**
     * The files are closed after super.onDestroy(), so the base teardown finishes first.
     */
    override fun onDestroy() {
        super.onDestroy()
        leftFile?.let { file ->
            wearFile()?.closeFile(FileType.OGG, file)
        }

        rightFile?.let { file ->
            wearFile()?.closeFile(FileType.OGG, file)
        }
    }

}
