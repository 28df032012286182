/*
 * The kinds of recording, each with an int code.
 */
package com.calverex.smart.earphone.enhance.bean

enum class RecordMode(val value: Int) {
    CALL_RECORDING(0),
    LIVE_RECORDING(1),
    FACE_TO_FACE_TRANSLATION_EARPHONE_PRO(2),
    FACE_TO_FACE_TRANSLATION(3);

    companion object {
        /**
         * Null or an unknown code gives null.
         */
        fun of(value: Int?): RecordMode? = values().firstOrNull { it.value == value }
    }
}
