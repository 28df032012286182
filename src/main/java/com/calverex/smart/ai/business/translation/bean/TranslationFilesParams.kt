package com.calverex.smart.ai.business.translation.bean

/** orderBy 0 by time, 1 by name; asc 1 ascending, otherwise descending. */
data class TranslationFilesParams(
    val recordType: Int?,
    val orderBy: Int?,
    val asc: Int?,
)
