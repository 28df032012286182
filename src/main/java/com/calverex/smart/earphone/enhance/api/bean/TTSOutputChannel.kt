package com.calverex.smart.earphone.enhance.api.bean

/** The channel translated speech is played on. */
enum class TTSOutputChannel(val code: Int) {
    DEFAULT(0),
    LEFT(1),
    RIGHT(2),
    BOTH(3);

    companion object {
        // Unknown or missing codes fall back to DEFAULT
        fun convert(code: Int?): TTSOutputChannel {
            return TTSOutputChannel.entries.firstOrNull { it.code == code } ?: DEFAULT
        }
    }
}
