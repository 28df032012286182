/*
 * Maps an audio source number to a category by fixed range. For example, 25 gives HEAD_PHONE,
 * while null, negatives or values above 100 give OTHER.
 */
package com.calverex.smart.ai.aiassistant.ui.data

enum class AudioSourceEnum(val range: IntRange) {
    PHONE(0..19),
    HEAD_PHONE(20..39),
    CARD((40..59)),
    OTHER((60..100));

    companion object {
        fun fromSourceValue(source: Int?): AudioSourceEnum {
            if(source == null) return OTHER
            return values().firstOrNull { it.range.contains(source) } ?: OTHER
        }
    }
}
