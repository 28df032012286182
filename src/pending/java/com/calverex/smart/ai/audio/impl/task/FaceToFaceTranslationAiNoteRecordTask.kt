/*
 * Face-to-face translation record task for AI Note whose protected constructor passes a null
 * device id and a null receiver to AbsRecordTask; it sets its own log tag.
 */
package com.calverex.smart.ai.audio.impl.task

import com.calverex.smart.earphone.enhance.api.IAudioInput
import com.calverex.smart.earphone.enhance.api.IAudioTransformer

/**
 * AI Note面对面翻译录音任务（尚未实现）
 */
internal class FaceToFaceTranslationAiNoteRecordTask protected constructor() : AbsRecordTask(null, null) {

    override val tag: String
        get() = "FaceToFaceTranslationAiNoteRecordTask"

    override val audioInput: IAudioInput
        get() = TODO("Not yet implemented")

    override val transformer: IAudioTransformer
        get() = TODO("Not yet implemented")
}
