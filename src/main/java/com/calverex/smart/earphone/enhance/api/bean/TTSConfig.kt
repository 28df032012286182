package com.calverex.smart.earphone.enhance.api.bean

/**
 * Where translated speech is played and how it is encoded. devId is the output device.
 */
data class TTSConfig(
    val devId: String?,
    val output: TTSOutput,
    val encode: TTSEncode,
    val outputChannel: TTSOutputChannel = TTSOutputChannel.DEFAULT,
)
