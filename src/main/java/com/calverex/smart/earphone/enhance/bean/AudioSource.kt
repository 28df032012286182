/*
 * Recording audio inputs, each with an int code.
 */
package com.calverex.smart.earphone.enhance.bean

enum class AudioSource(val value: Int) {
    EARPHONE_PRO_16K_STEREO(0),
    EARPHONE_PRO_16K_MONO(1),
    SYSTEM_BLUETOOTH_16K_MONO(2),
    SYSTEM_PHONE_MIC_16K_MONO(3),
    EARPHONE_PRO_DOUBLE_16K_MONO(4),
    NOTE_16K_MONO(5),
    NOTE_16K_STEREO(6);

    companion object {
        /**
         * Matches the code; null or an unknown code gives null.
         */
        fun of(value: Int?): AudioSource? = values().firstOrNull { it.value == value }
    }
}
