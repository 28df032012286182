/*
 * Skills that can be disabled, each with the string value it carries.
 */
package com.calverex.smart.ai.aiassistant.bean

enum class SkillDisableEnum(val value: String) {
    UPLOAD_IMAGE("uploadImage"),
    INTERNET_SEARCH("internetSearch"),
    VOICE_INPUT("voiceInput"),
    PHONE_CALL("phoneCall"),
}
