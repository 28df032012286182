package com.calverex.smart.earphone.enhance.note.convert

/**
 * 音频 / PCM / 录音文件相关的核心转码配置工具。
 */
object FileConvertCodecConfig {

    /** Bit rate of the MP3 that a device note's decoded Opus frames are encoded into. */
    const val MP3_BIT_RATE = 64000

    /**
     * 根据声道数返回单个 Opus 包的字节数（单声道 40，其余 80）。
     */
    fun getFrameSize(channels: Int): Int {
        return if (channels == 1) 40 else 80
    }

    /**
     * 依据每帧音频字节数计算 I/O 缓冲：不超过 64KB 的 frameSize 整数倍，至少为一帧。
     */
    fun getBufferSize(frameSize: Int): Int {
        // Integer division rounds 64KB down to whole frames. For 40 or 80 bytes per frame this
        // gives 65520 bytes.
        return maxOf(frameSize, 65536 / frameSize * frameSize)
    }
}
