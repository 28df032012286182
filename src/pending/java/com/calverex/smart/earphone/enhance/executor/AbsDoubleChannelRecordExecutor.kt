/*
 * Two-channel ASR recorder that detects speech per channel. Left-channel events arrive through
 * createVadListener and tag segments recordId_0_index in recordTag. The right channel gets its own
 * 16 kHz mono VAD from initAudioVad and tags segments recordId_1_index in sessionTag. Each channel
 * batches VAD output in its own buffer and pushes full batches, Opus-encoded when a transformer
 * exists. It flushes the rest at speech end before closing the session. Segment offsets come from
 * the shared mAudioFrameCount.
 */
package com.calverex.smart.earphone.enhance.executor

import com.calverex.smart.ai.audio.impl.transform.PcmToOpusAudioTransformer
import com.calverex.smart.ai.audio.impl.vad.VadTask
import com.calverex.smart.ai.audio.utils.ByteArrayPool
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.VadTaskFactory
import com.calverex.smart.earphone.enhance.api.IAudioReceiver
import com.calverex.smart.earphone.enhance.api.IAudioVad
import com.calverex.smart.earphone.enhance.api.bean.AudioChannel
import com.calverex.smart.earphone.enhance.api.bean.RecordParamsV2
import com.calverex.smart.earphone.enhance.api.listener.IAudioOutputBuffer
import com.calverex.smart.earphone.enhance.output.AudioOutputBufferFactory
import com.calverex.smart.earphone.enhance.utils.Logger
import com.calverex.smart.earphone.enhance.utils.currentSpeechEvent

import java.util.HashMap

abstract class AbsDoubleChannelRecordExecutor(
    devId: String,
    recordParams: RecordParamsV2
) :
    AbsRecordExecutor(devId, recordParams), IAudioReceiver {
    /**
     * PCM to OPUS 转换器
     */
    var transformer: PcmToOpusAudioTransformer? = null
        private set

    /**
     * vad算法工具
     */
    var vad: IAudioVad? = null
        private set
    /**
     * Separate batch buffers keep left and right speech from mixing; both keys are filled in init.
     */
    private val outputBuffers: HashMap<AudioChannel, IAudioOutputBuffer>

    init {
        outputBuffers = HashMap()
        outputBuffers[AudioChannel.LEFT] =
            AudioOutputBufferFactory.createOutputBuffer(audioOutputType)
        outputBuffers[AudioChannel.RIGHT] =
            AudioOutputBufferFactory.createOutputBuffer(audioOutputType)
    }

    abstract override val logTag: String

    /**
     * Adds the right-channel VAD only when ASR is requested and none exists yet, so repeated calls
     * create no duplicate. It is assigned to vad only after init() returns.
     */
    override fun initAudioVad() {
        super.initAudioVad()
        if (recordParams.needAsr && vad == null) {
            // 16kHz 单声道
            val newVad = VadTaskFactory.createVad(16000, 1, createRightVadListener())
            newVad.init()
            vad = newVad
        }
    }

    /**
     * The right-channel VAD is torn down after the base class handles its own.
     */
    override fun destroy() {
        super.destroy()
        vad?.onDestroy()
    }

    override fun onStop() {
        super.onStop()
        L.i(logTag, "-------finish ")
        vad?.onStop()
    }

    /**
     * Mirrors the left listener but uses sessionTag and channel 1, so both channels can hold open
     * segments at once.
     */
    open fun createRightVadListener(): VadTask.IVadResultListener = object : VadTask.IVadResultListener {
        // A full right batch is encoded when possible, pushed under sessionTag and reset. The
        // chunk is recycled in every case.
        override fun onVadData(data: ByteArray) {
            val byteArray = outputBuffers[AudioChannel.RIGHT]?.append(data) == true
            if (byteArray){
                var registerData = outputBuffers[AudioChannel.RIGHT]?.buffer ?: byteArrayOf()
                val opus = transformer?.transform(registerData)
                if (opus != null) {
                    registerData = opus
                }
                realTimeTransfer.pushAudio(sessionTag, registerData)
                outputBuffers[AudioChannel.RIGHT]?.reset()
            }
             ByteArrayPool.getInstance().recycle(data)
        }

        // Shares mAsrIndex with the left listener, so indices interleave: left 1, right 2, left 3
        // give r1_0_1, r1_1_2, r1_0_3.
        override fun onSpeechStart(offset: Int, callback: VadTask.IVadResultCallback) {
            val index =
                RecordExecutorManager.mAsrIndex.incrementAndGet()
            sessionTag = RecordExecutorManager.recordId + "_" + 1 + "_" + index
            currentSpeechEvent()?.onSpeechStart(
                sessionTag
            )
            // 开启asr识别
            outputBuffers[AudioChannel.RIGHT]?.reset()
            // Both offsets are the current frame count times 20, so 100 frames give 2000.
            val audioOffset =
                RecordExecutorManager.mAudioFrameCount.get() * 20L
            val pcmOffset =
                RecordExecutorManager.mAudioFrameCount.get() * 20L
            startAsrTask(
                AudioChannel.RIGHT,
                "${RecordExecutorManager.recordId}_1",
                sessionTag,
                offset,
                AudioChannel.RIGHT.value,
                pcmStartOffset = audioOffset,
                pcmEndOffset = pcmOffset,
                callback
            )
        }


        // Flushes the partial right batch before ending the session, then records the frame-based
        // duration.
        override fun onSpeechEnd(offset: Int) {
            currentSpeechEvent()?.onSpeechEnd(
                sessionTag
            )
            Logger.debug(logTag, "onSpeechEnd vadData $vad stop")
            var registerData = outputBuffers[AudioChannel.RIGHT]?.buffer ?: byteArrayOf()
            val opus = transformer?.transform(registerData)
            if (opus != null) {
                registerData = opus
            }
            // 通过out channel 传输给asr.
            realTimeTransfer.pushAudio(sessionTag, registerData)
            realTimeTransfer.endSession(sessionTag)
            // 更新录音文件时长、Asr开始时间、Asr结束时间、Asr结果
            updateRecordAsr(
                sessionTag,
                RecordExecutorManager.mAudioFrameCount.get() * 20,
                null,
                null
            )
        }

    }

    /**
     * Left-channel listener; uses recordTag and the session id ending in _0.
     */
    override fun createVadListener(): VadTask.IVadResultListener = object : VadTask.IVadResultListener {
        override fun onVadData(data: ByteArray) {
            // The == true test treats a missing buffer like a batch that is not full yet.
            val byteArray = outputBuffers[AudioChannel.LEFT]?.append(data) == true
            if (byteArray){
                var registerData = outputBuffers[AudioChannel.LEFT]?.buffer ?: byteArrayOf()
                val opus = transformer?.transform(registerData)
                if (opus != null) {
                    registerData = opus
                }
                // 通过out channel 传输给asr.
                realTimeTransfer.pushAudio(recordTag, registerData)
                outputBuffers[AudioChannel.LEFT]?.reset()
            }
            // Returned to the shared pool; the chunk must not be read afterwards.
            ByteArrayPool.getInstance().recycle(data)
        }

        // Resetting before the ASR task starts keeps leftovers from the previous segment out of
        // the new tag.
        override fun onSpeechStart(offset: Int, callback: VadTask.IVadResultCallback) {
            val index =
                RecordExecutorManager.mAsrIndex.incrementAndGet()
            recordTag = RecordExecutorManager.recordId + "_" + 0 + "_" + index
            currentSpeechEvent()?.onSpeechStart(recordTag)

            // 开启asr识别
            outputBuffers[AudioChannel.LEFT]?.reset()
            val audioOffset =
                RecordExecutorManager.mAudioFrameCount.get() * 20L
            val pcmOffset =
                RecordExecutorManager.mAudioFrameCount.get() * 20L
            startAsrTask(
                AudioChannel.LEFT,
                "${RecordExecutorManager.recordId}_0",
                recordTag,
                offset,
                AudioChannel.LEFT.value,
                pcmStartOffset = audioOffset,
                pcmEndOffset = pcmOffset,
                callback
            )
        }

        // The final partial batch is pushed before endSession so it belongs to this segment.
        override fun onSpeechEnd(offset: Int) {
            currentSpeechEvent()?.onSpeechEnd(recordTag)
            var registerData = outputBuffers[AudioChannel.LEFT]?.buffer ?: byteArrayOf()
            val opus = transformer?.transform(registerData)
            if (opus != null) {
                registerData = opus
            }
            // 通过out channel 传输给asr.
            realTimeTransfer.pushAudio(recordTag, registerData)
            realTimeTransfer.endSession(recordTag)
            // 更新录音文件时长、Asr开始时间、Asr结束时间、Asr结果
            updateRecordAsr(
                recordTag,
                RecordExecutorManager.mAudioFrameCount.get() * 20,
                null,
                null
            )
        }
    }

    /**
     * Errors are only logged; VAD and ASR state are left unchanged.
     */
    override fun onError(errorCode: String?, errorMsg: String?) {
        L.e(logTag, "-------errorCode: $errorCode, errorMsg: $errorMsg")
    }
}
