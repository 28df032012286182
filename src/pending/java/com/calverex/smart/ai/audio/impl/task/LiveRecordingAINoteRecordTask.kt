/*
 * Live recording task for the AI Note device: AbsRecordTask reads a 16 kHz Opus input and a
 * transformer chosen by the device's product id. A matching product id yields an algorithm-backed
 * decoder that uses one PcmAlgorithmManager. init sets up that manager with the device id, and
 * onDestroy releases it after the base teardown. Each frame is counted and timestamped on first
 * arrival, and in debug builds it is appended to an .opus file, so onDestroy can log expected
 * against real frame counts.
 */
package com.calverex.smart.ai.audio.impl.task

import com.calverex.sdk.os.ThingOSDevice
import com.calverex.smart.ai.audio.impl.input.AINote16KStereoAudioInput
import com.calverex.smart.ai.audio.impl.transform.OpusToPcmAudioTransformer
import com.calverex.smart.ai.audio.impl.transform.OpusToPcmWithAlgorithmAudioTransformer
import com.calverex.smart.ai.audio.task.recordDir
import com.calverex.smart.ai.audio.utils.PcmAlgorithmManager
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.IAudioInput
import com.calverex.smart.earphone.enhance.api.IAudioReceiver
import com.calverex.smart.earphone.enhance.api.IAudioTransformer
import com.calverex.smart.earphone.enhance.bean.AudioCodec
import com.calverex.stencil.app.GlobalConfig
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

/**
 * 实时录音
 */
internal class LiveRecordingAINoteRecordTask(devId: String, audioReceiver: IAudioReceiver) : AbsRecordTask(devId, audioReceiver) {

    override val tag: String
        get() = "LiveRecordingAINoteRecordTask"

    override val audioInput: IAudioInput
        get() {
            return AINote16KStereoAudioInput(
                deviceId,
                AudioCodec.OPUS_MONO_L16BIT_16KHZ_16KBPS_CBR_20MS_4COMPLEXITY_LOW_DELAY,
                1
            )
        }

    override val transformer: IAudioTransformer
        get() {
            // If the device bean or its product is missing, productId is null and the else branch
            // is taken.
            val bean = ThingOSDevice.getDeviceBean(deviceId)
            val productId = bean?.productBean?.id
            return if (productId == "juhegeao") {
                // AI Note 算法
                // fixme:硬编码产品id，有待确定产品类型
                OpusToPcmWithAlgorithmAudioTransformer(
                    16000,
                    2,
                    16000,
                    1,
                    algorithmManager.algorithm(),
                    algorithmManager
                )
            } else {
                // Other products decode mono input at 16000 Hz to mono output at 32000 Hz.
                OpusToPcmAudioTransformer(
                    InputSampleRate = 16000,
                    InputChannelNumber = 1,
                    OutputSampleRate = 32000,
                    OutputChannelNumber = 1
                ).apply {
                    /**
                     * 开启ENC增强，不开启左右通道，仅保留ENC通道
                     */
                    setProcessConfig(
                        false,
                        1,
                        true,
                        false
                    )
                }
            }
        }

    /**
     * This lazy delegate is declared before the init block, so it exists when init calls
     * algorithmManager.init(devId). The algorithm transformer receives both this manager and its
     * algorithm().
     */
    private val algorithmManager: PcmAlgorithmManager by lazy {
        PcmAlgorithmManager()
    }

    /**
     * Atomic count of frames passed to onReceive. It is read only for the destroy log.
     */
    private val frameCount = AtomicInteger(0)

    /**
     * Zero means no frame has arrived yet. The first onReceive sets it.
     */
    private var startTimeMillis = 0L

    private var recordFile: File? = null

    init {
        algorithmManager.init(devId)

        if (GlobalConfig.DEBUG) {
            // Raw Opus frames are appended here with no container, one file per task, named with
            // the device id and the creation time.
            recordFile = File(recordDir(), "note_${devId}_${System.currentTimeMillis()}.opus")
        }
    }

    override fun start() {
        super.start()
    }

    override suspend fun onReceive(data: ByteArray) {
        if (startTimeMillis == 0L) {
            startTimeMillis = System.currentTimeMillis()
        }
        // The frame is counted before the base call, so it is tallied even if later handling
        // throws.
        frameCount.incrementAndGet()
        recordFile?.appendBytes(data)
        super.onReceive(data)
    }

    override fun onDestroy() {
        // Elapsed milliseconds divided by 20 gives the expected count of 20 ms frames: 10000 ms
        // yields 500. If no frame arrived, startTimeMillis is still 0 and the difference is taken
        // from zero.
        val count = System.currentTimeMillis() - startTimeMillis
        L.i(tag, "Time Consumed: $count s, frameCount should be: ${count / 20},real frameCount is : ${frameCount.get()}")
        super.onDestroy()
        // The manager is released after super.onDestroy(), so it outlives the base teardown.
        algorithmManager.release()
    }

}
