/*
 * Maps integer codes to history modes; fromValue returns DEFAULT for any unknown code.
 */
package com.calverex.smart.ai.aiassistant.util

enum class ChatHistoryEnum(var value: Int) {
    DEFAULT(0),
    FORCE(1),
    NEW_CHAT(2);


    companion object {
        fun fromValue(value: Int) : ChatHistoryEnum {
            return values().find { it.value == value } ?: DEFAULT
        }
    }
}
