/*
 * Resumes recording on one device by calling the manager's resumeWithFormatOf with a fixed Opus
 * codec value and the argument 2, passing the result listener through unchanged.
 */
package com.calverex.smart.ai.audio.manager

import com.calverex.smart.earphone.enhance.bean.AudioCodec
import com.calverex.smart.sdk.api.IResultCallback

internal object ResumeDeviceAction : Function3<String, String, IResultCallback, Unit> {
    override fun invoke(deviceId: String, uuid: String, resultListener: IResultCallback) {
        EarphonePro1v1RecordManager.resumeWithFormatOf(
            EarphonePro1v1RecordManager.instance,
            deviceId,
            uuid,
            AudioCodec.OPUS_MONO_L16BIT_16KHZ_16KBPS_CBR_20MS_4COMPLEXITY_LOW_DELAY.value,
            2,
            resultListener
        )
    }
}
