package com.calverex.smart.ai.business.translation.bean

/** A text translation: its sentences and the languages it went from and to. */
class TranslationResult {
    var translateResult: List<TranslationDetail> = emptyList()
    var from: String? = null
    var to: String? = null
}
