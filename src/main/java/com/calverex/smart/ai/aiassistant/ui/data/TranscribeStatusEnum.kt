/*
 * Lists transcription stages, each keyed by an integer code, and fromStatus maps a code back to
 * its stage.
 */
package com.calverex.smart.ai.aiassistant.ui.data

/**
 * 语音转文字状态
 */
enum class TranscribeStatusEnum(val status: Int) {
    /**
     * 初始化
     */
    INIT(0),

    /**
     * 文件上传阶段
     */
    UPLOAD(1),

    /**
     * 转写阶段
     */
    TRANSCRIBE(2),

    /**
     * 成功
     */
    FINISH(9),

    /**
     * 语音转文字失败
     */
    FAILED(100);

    companion object {
        fun fromStatus(status: Int?): TranscribeStatusEnum {
            // A null or unmatched code falls back to INIT, so 5 or null gives INIT, while 9 gives
            // FINISH.
            return values().firstOrNull { status != null && it.status == status } ?: INIT
        }
    }
}
