/*
 * Reuses the Bluetooth live recording task unchanged except for its log tag.
 */
package com.calverex.smart.ai.audio.impl.task

internal class FaceToFaceTranslationPhoneBluetoothRecordTask protected constructor() : LiveRecordingPhoneBluetoothRecordTask(null!!, null!!) {
    override val tag: String
        get() = "FaceToFaceTranslationEarphoneBasicRecordTask"
}
