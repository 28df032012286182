/*
 * Regeneration kinds; TEXT_TTS's value 3 equals TEXT (1) plus TTS (2).
 */
package com.calverex.smart.ai.podcast.api.data

enum class RegenerateType(val value: Int) {
    TEXT(1),
    TTS(2),
    TEXT_TTS(3)
}
