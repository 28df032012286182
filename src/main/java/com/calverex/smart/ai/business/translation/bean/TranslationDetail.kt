package com.calverex.smart.ai.business.translation.bean

/** One translated sentence: the source text and its translation. */
data class TranslationDetail(
    var src: String? = null,
    var dst: String? = null,
)
