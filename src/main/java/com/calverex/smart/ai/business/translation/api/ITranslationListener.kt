package com.calverex.smart.ai.business.translation.api

fun interface ITranslationListener {

    /** The translated speech of a translation file is ready at ttsPath. */
    fun onTtsComplete(fileId: Long, ttsPath: String?)
}
