package com.calverex.smart.earphone.enhance.api.bean

import com.alibaba.fastjson.JSON

/**
 * Debug configuration of the phone's audio front end: the 3A settings to apply, or a PCM file
 * (in the audio dump folder) to inject in place of the microphone.
 */
data class AudioFrontInputConfig(
    var enableAutoInject: Boolean = false,
    var replaceCaptureData: ReplaceCaptureData? = null,
    var config: Map<String, Any>? = null,
) {
    data class ReplaceCaptureData(var fileName: String? = null)

    fun toJsonString(): String = JSON.toJSONString(config ?: emptyMap<String, Any>())
}
