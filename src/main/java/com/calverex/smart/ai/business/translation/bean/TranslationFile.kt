/*
 * The translation recording as the service hands it out, built from a stored record by
 * TranslationServiceImpl.toFile.
 */
package com.calverex.smart.ai.business.translation.bean

/** A translation recording with its translated sentences. */
class TranslationFile {
    var fileId: Long = 0
    var recordId: String? = null
    var name: String? = null
    var duration: Long = 0
    /**
     * Possibly a sample of the stored amplitude values, limited by amplitudeMaxCount.
     */
    var amplitudes: List<String> = emptyList()
    var originalLanguage: String? = null
    var targetLanguage: String? = null
    var translateResult: List<TranslationDetail> = emptyList()
    var createTime: Long = 0
}
