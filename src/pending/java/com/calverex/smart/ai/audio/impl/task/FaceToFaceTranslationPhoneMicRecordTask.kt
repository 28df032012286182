/*
 * Reuses the phone-mic live recording task, changing only its log tag.
 */
package com.calverex.smart.ai.audio.impl.task

internal class FaceToFaceTranslationPhoneMicRecordTask protected constructor()  : LiveRecordingPhoneMicRecordTask(null,null){
    override val tag: String
        get() = "FaceToFaceTranslationPhoneMicRecordTask"
}
