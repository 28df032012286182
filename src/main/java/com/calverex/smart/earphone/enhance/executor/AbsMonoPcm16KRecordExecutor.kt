/*
 * Processes each mono PCM chunk in arrival order. It bumps the shared frame counter that later
 * yields ASR offsets, feeds the VAD only while recording with ASR, and measures amplitude as one
 * channel. It then writes the chunk to the MP3 file when one is open and refreshes the record
 * status.
 */
package com.calverex.smart.earphone.enhance.executor

import com.calverex.smart.ai.audio.impl.vad.VadTask
import com.calverex.smart.earphone.enhance.api.IAudioReceiver
import com.calverex.smart.earphone.enhance.api.bean.RecordParamsV2
import com.calverex.smart.earphone.enhance.common.api.FileType
import com.calverex.smart.earphone.enhance.common.api.InputFormat
import com.calverex.smart.earphone.enhance.utils.currentWearFile

abstract class AbsMonoPcm16KRecordExecutor(
    devId: String,
    recordParams: RecordParamsV2
) :
    AbsSingleChannelRecordExecutor(devId, recordParams), IAudioReceiver, VadTask.IVadResultListener {


    override suspend fun onAudioData(bytes: ByteArray) {
        RecordExecutorManager.frameCount.incrementAndGet()
        if (isRecordingWithAsr()) {
            audioVad?.feed(bytes)
        }
        // 单声道
        calculateAmplitude(bytes, 1)
        val file = RecordExecutorManager.recordFile
        if (null != file) {
            // Mono input goes through stereoTransformer before the MP3 write; when that is null
            // the raw bytes are written instead.
            currentWearFile()?.write(
                FileType.MP3,
                file,
                stereoTransformer?.transform(bytes) ?: bytes,
                InputFormat.PCM
            )
        }
        updateRecordStatus()
    }
}
