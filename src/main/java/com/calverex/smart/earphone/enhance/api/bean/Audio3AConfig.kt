package com.calverex.smart.earphone.enhance.api.bean

/** The 3A processing of a recording: noise suppression (with its level), gain control, echo cancelling. */
data class Audio3AConfig(
    val ansEnable: Boolean,
    val ansLevel: Int,
    val agcEnable: Boolean,
    val aecEnable: Boolean,
)
