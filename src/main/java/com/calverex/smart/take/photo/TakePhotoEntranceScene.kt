package com.calverex.smart.take.photo

/**
 * Where the photo page was opened from, by the scene its caller names.
 */
enum class TakePhotoEntranceScene(val value: String) {
    AI_ASSISTANT("ai_multi_media_select"),
    CALORIE_MINIAPP("calorie_miniapp"),
    DEFAULT("");

    companion object {
        fun fromValue(value: String?): TakePhotoEntranceScene =
            values().firstOrNull { it != DEFAULT && it.value == value } ?: DEFAULT
    }
}
