package com.calverex.smart.plugin.tunidlipcmanager

/**
 * Every key except audio maps to a distinct power of two, from 1 to 32.
 */
val streamQualityFlags = mapOf(
    "ss" to 1, //超清SS，flag：1
    "normal" to 2, //普清，flag：2
    "hd" to 4, //高清HD， flag：4
    "ud" to 8, //超清UD， flag：8
    "ssp" to 16, //flag：16
    "auto" to 32, //自动，flag：32
    "audio" to 65535 //纯音频，flag：65535
)
