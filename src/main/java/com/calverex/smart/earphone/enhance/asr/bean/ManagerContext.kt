package com.calverex.smart.earphone.enhance.asr.bean

/**
 * What one ASR operation on the AI stream is for: the device, the audio tag and the request, with
 * the record's parameters in ext.
 */
data class ManagerContext(
    val deviceId: String,
    val audioTag: Int,
    val requestId: String,
    val agentId: String = "",
    val originalLanguage: String = "",
    val targetLanguage: String = "",
    val ttsDisable: Boolean = true,
    val autoRecognize: Boolean = false,
    val ext: Map<String, Any?> = emptyMap(),
)
