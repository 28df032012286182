package com.calverex.smart.ai.business.translation.api

import com.calverex.smart.ai.business.translation.bean.TranslationFile
import com.calverex.smart.ai.business.translation.bean.TranslationFilesParams
import com.calverex.smart.ai.business.translation.bean.TranslationResult
import com.calverex.smart.api.service.MicroService
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack

/**
 * The translation recordings (face-to-face and simultaneous translation) and text translation.
 */
abstract class AbsTranslationService : MicroService() {

    abstract fun setTranslationListener(listener: ITranslationListener?)

    abstract fun removeFiles(fileIds: List<Long>, callback: IRecordCallBack<Boolean>)

    abstract fun getFileDetail(fileId: Long, amplitudeMaxCount: Int, callback: IRecordCallBack<TranslationFile>)

    abstract fun getFileList(params: TranslationFilesParams, callback: IRecordCallBack<List<TranslationFile>>)

    /** Copies the translation file into the notes; the callback gets the note's file id. */
    abstract fun sendToNote(fileId: Long, callback: IRecordCallBack<String>)

    abstract fun translateText(originText: String, originLanguage: String, targetLanguage: String, callback: IRecordCallBack<TranslationResult>)
}
