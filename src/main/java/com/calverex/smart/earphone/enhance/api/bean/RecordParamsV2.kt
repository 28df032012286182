package com.calverex.smart.earphone.enhance.api.bean

/**
 * Start parameters of a recording. updateParams marks a change of a running recording's
 * parameters rather than a new start.
 */
data class RecordParamsV2(
    var updateParams: Boolean? = false,
    var audioSource: Int? = null,
    var audioSources: ArrayList<Int> = arrayListOf(),
    var recordMode: Int? = null,
    var f2fChannel: Int = 0,
    var needAsr: Boolean = false,
    var needTranslate: Boolean = false,
    var needTts: Boolean = false,
    var needAmplitude: Boolean = false,
    var originalLanguage: String? = null,
    var targetLanguage: String? = null,
    var agentId: String? = null,
    var ttsEncode: Int? = null,
    var recordTransfer3AConfig: Audio3AConfig? = null,
    var ttsConfig: TTSConfig? = null,
    var ttsOutputChannels: ArrayList<Int> = arrayListOf(),
    var businessType: Int = 0,
    var needAutoRecognize: Boolean = false,
) {
    /** The plugin's form: one audio source, the record type as the mode, no output channel list. */
    constructor(
        updateParams: Boolean?, audioSource: Int?, recordMode: Int?, f2fChannel: Int, needAsr: Boolean,
        needTranslate: Boolean, needTts: Boolean, needAmplitude: Boolean, originalLanguage: String?,
        targetLanguage: String?, agentId: String?, ttsEncode: Int?, recordTransfer3AConfig: Audio3AConfig?,
        ttsConfig: TTSConfig?, businessType: Int, needAutoRecognize: Boolean,
    ) : this(
        updateParams, audioSource, audioSource?.let { arrayListOf(it) } ?: arrayListOf(), recordMode, f2fChannel,
        needAsr, needTranslate, needTts, needAmplitude, originalLanguage, targetLanguage, agentId, ttsEncode,
        recordTransfer3AConfig, ttsConfig, arrayListOf(), businessType, needAutoRecognize,
    )
}
