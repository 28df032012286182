/*
 * Single-channel ASR recorder driven by VAD callbacks. onSpeechStart builds a segment tag, resets
 * the batch buffer and starts an ASR task. onVadData collects speech into that buffer and pushes
 * each full batch to the real-time transfer. onSpeechEnd flushes the rest and ends the session.
 * recordTag and the buffer are shared by these callbacks, so they rely on start, data, end
 * ordering.
 */
package com.calverex.smart.earphone.enhance.executor

import com.calverex.smart.ai.audio.impl.transform.MonoPcmToStereoAudioTransformer
import com.calverex.smart.ai.audio.impl.transform.PcmToOpusAudioTransformer
import com.calverex.smart.ai.audio.impl.vad.VadTask
import com.calverex.smart.ai.audio.utils.ByteArrayPool
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.VadTaskFactory
import com.calverex.smart.earphone.enhance.api.IAudioReceiver
import com.calverex.smart.earphone.enhance.api.bean.AudioChannel
import com.calverex.smart.earphone.enhance.api.bean.RecordParamsV2
import com.calverex.smart.earphone.enhance.api.listener.IAudioOutputBuffer
import com.calverex.smart.earphone.enhance.output.AudioOutputBufferFactory
import com.calverex.smart.earphone.enhance.utils.Logger
import com.calverex.smart.earphone.enhance.utils.cacheDir
import com.calverex.smart.earphone.enhance.utils.currentSpeechEvent
import com.calverex.stencil.app.GlobalConfig

import java.io.File

abstract class AbsSingleChannelRecordExecutor(devId: String, recordParams: RecordParamsV2) :
    AbsRecordExecutor(devId, recordParams), IAudioReceiver, VadTask.IVadResultListener {

    /**
     * PCM to OPUS 转换器
     */
    private var transformer: PcmToOpusAudioTransformer? = null
    private var outputFile: File? = null
    /**
     * Collects VAD output until append returns true. It is reset at speech start and after each
     * full-batch push, but not after the end-of-speech flush.
     */
    private val outputBuffer: IAudioOutputBuffer =
        AudioOutputBufferFactory.createOutputBuffer(getAudioOutputType())
    /**
     * Public so the mono subclass can widen chunks to stereo before writing the MP3 file.
     */
    val stereoTransformer: MonoPcmToStereoAudioTransformer? =
        MonoPcmToStereoAudioTransformer()
    private val channel: AudioChannel = AudioChannel.LEFT

    override suspend fun processAudioData(bytes: ByteArray) {
        // 不处理该数据
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * The partial batch is pushed before endSession so its tail reaches the same session. The ASR
     * record then gets frameCount times 20, so 250 frames give 5000.
     */
    override fun onSpeechEnd(offset: Int) {
        currentSpeechEvent()?.onSpeechEnd(
            recordTag
        )
        Logger.debug(logTag, "onSpeechEnd vadData $recordTag stop")
        val registerData = transformer?.transform(outputBuffer.buffer) ?: outputBuffer.buffer
        // 通过out channel 传输给asr.
        realTimeTransfer.pushAudio(recordTag, registerData)
        realTimeTransfer.endSession(recordTag)
        // 更新录音文件时长、Asr开始时间、Asr结束时间、Asr结果
        updateRecordAsr(
            recordTag,
            RecordExecutorManager.frameCount.get() * 20,
            null,
            null
        )
    }

    /**
     * A full batch is encoded (or pushed raw without a transformer) under the current recordTag;
     * debug builds also append the raw chunk to the .pcm dump.
     */
    override fun onVadData(data: ByteArray) {
        if (outputBuffer.append(data)) {
            // 写入输出缓存区并编码
            val opus = transformer?.transform(outputBuffer.buffer) ?: outputBuffer.buffer
            realTimeTransfer.pushAudio(recordTag, opus)
            outputBuffer.reset()
        }
        if (null != outputFile) {
            outputFile?.appendBytes(data)
        }
        // Returns the chunk to the shared pool, so it must not be touched after this line.
        ByteArrayPool.getInstance().recycle(data)
    }

    /**
     * Forwards every callback to this executor's own methods, so subclass overrides also govern
     * the VAD.
     */
    override fun createVadListener(): VadTask.IVadResultListener? = object : VadTask.IVadResultListener {

        override fun onSpeechEnd(offset: Int) {
            this@AbsSingleChannelRecordExecutor.onSpeechEnd(offset)
        }

        override fun onVadData(data: ByteArray) {
            this@AbsSingleChannelRecordExecutor.onVadData(data)
        }

        override fun onSpeechStart(offset: Int, callback: VadTask.IVadResultCallback) {
            this@AbsSingleChannelRecordExecutor.onSpeechStart(offset, callback)
        }

    }

    /**
     * The shared index keeps tags unique, so recordId "r1" and index 4 give "r1_0_4" under session
     * "r1_0". Begin and end offsets both start at the current frame count times 20.
     */
    override fun onSpeechStart(offset: Int, callback: VadTask.IVadResultCallback) {
        val index =
            RecordExecutorManager.mAsrIndex.incrementAndGet()
        recordTag = RecordExecutorManager.recordId + "_" + 0 + "_" + index
        // The per-segment PCM dump is created only in debug builds, so onVadData writes a file
        // only when one exists.
        if (GlobalConfig.DEBUG) {
            outputFile = File(
                cacheDir(),
                "vad_" + VadTaskFactory
                    .vadTag() + "_" + recordTag + "_" + System.currentTimeMillis() + ".pcm"
            )
        }
        currentSpeechEvent()?.onSpeechStart(recordTag)
        // 开启asr识别
        outputBuffer.reset()
        val pcmOffset = RecordExecutorManager.frameCount.get() * 20L
        Logger.debug(
            logTag,
            "onStartSpeech requestId:$recordTag beginOffset:$pcmOffset "
        )
        startAsrTask(
            channel,
            "${RecordExecutorManager.recordId}_0",
            recordTag,
            offset,
            0,
            beginOffset = pcmOffset,
            endOffset = pcmOffset,
            callback
        )
    }

    override fun onError(errorCode: String?, errorMsg: String?) {
        L.e(logTag, "onError: $errorCode, $errorMsg")
    }

}
