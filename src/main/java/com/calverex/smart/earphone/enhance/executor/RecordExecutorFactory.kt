package com.calverex.smart.earphone.enhance.executor

import com.calverex.smart.earphone.enhance.api.bean.RecordParamsV2
import com.calverex.smart.earphone.enhance.bean.AudioSource
import com.calverex.smart.earphone.enhance.bean.RecordMode

/**
 * Picks the executor of a record mode and audio source. The earphone sources wait for the
 * earphone's record manager; the phone's microphone records live and face-to-face.
 */
object RecordExecutorFactory {

    enum class RecordingType {
        LIVE_RECORDING_PHONE_MIC,
        FACE_TO_FACE_TRANSLATION_PHONE_MIC,
    }

    fun getRecordingType(recordMode: Int, audioSource: Int): RecordingType? {
        if (AudioSource.of(audioSource) != AudioSource.SYSTEM_PHONE_MIC_16K_MONO) {
            return null
        }
        return when (RecordMode.of(recordMode)) {
            RecordMode.LIVE_RECORDING -> RecordingType.LIVE_RECORDING_PHONE_MIC
            RecordMode.FACE_TO_FACE_TRANSLATION -> RecordingType.FACE_TO_FACE_TRANSLATION_PHONE_MIC
            else -> null
        }
    }

    fun createExecutor(type: RecordingType, devId: String, recordParams: RecordParamsV2): AbsRecordExecutor =
        PhoneMicRecordExecutor(type, devId, recordParams)
}
