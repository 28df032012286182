package com.calverex.smart.ai.aiassistant.ui

/**
 * The options of the attachment sheet, as its listener hears them.
 */
enum class AIOptionsSelectEnum(val value: Int) {
    TAKE_PHOTO(0),
    PHOTO_GALLERY(1),
    FILE_PICKER(2),
    INTERNET_ENABLE(3),
}

interface OnAIOptionsSelectListener {

    fun onOptionSelected(option: Int, data: Any?)

    fun onResourcesAdded()
}

fun interface OnDismissListener {

    fun onDismiss()
}
