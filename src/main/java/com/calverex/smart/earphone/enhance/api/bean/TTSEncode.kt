package com.calverex.smart.earphone.enhance.api.bean

enum class TTSEncode(val code: Int) {

    DEFAULT(0),

    OPUS_CELT(1),

    OPUS_SILK(2);

    companion object {
        // Unknown or missing codes fall back to DEFAULT
        fun convert(code: Int?): TTSEncode {
            return TTSEncode.entries.firstOrNull { it.code == code } ?: DEFAULT
        }
    }
}
