/*
 * Maps integer codes 0 and 1 to two entry points of the device list.
 */
package com.calverex.smart.ai.aiassistant.ui.bottomSheet

/**
 *  Device Find More List Page From type
 *
 */
enum class DeviceFindMoreListPageFromType(val type: Int) {
    AI_CHAT_LEFT_MESSAGE_CARD(0),
    DEVICE_CONTROL_RIGHT_MESSAGE_CARD(1);

    companion object {
        /**
         * Any code other than 0 or 1, such as 5, falls back to AI_CHAT_LEFT_MESSAGE_CARD.
         */
        fun fromType(type: Int): DeviceFindMoreListPageFromType =
            entries.find { it.type == type } ?: AI_CHAT_LEFT_MESSAGE_CARD
    }
}
