package com.calverex.smart.earphone.enhance.api.bean

/**
 * Start parameters of the first record API; RecordServiceImpl converts them to [RecordParamsV2].
 */
data class RecordParams(
    var dataTimeout: Int = 0,
    var controlTimeout: Int = 0,
    var type: Int = 0,
    var transferType: Int = 0,
    var needTranslate: Boolean = false,
    var originalLanguage: String? = null,
    var targetLanguage: String? = null,
    var agentId: String? = null,
    var sourceType: Int? = null,
    var recordChannel: Int = 0,
    var f2fChannel: Int = 0,
    var ttsEncode: Int = 0,
    var needTts: Boolean = false,
    var recordTransfer3AConfig: Audio3AConfig? = null,
)
