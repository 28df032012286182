package com.calverex.smart.earphone.enhance.note.convert

/**
 * The PCM and amplitude files one decoded part wrote.
 */
data class PartConversionResult(val pcmPartPath: String, val amplitudePartPath: String)
