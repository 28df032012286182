package com.calverex.smart.ai.business.translation

import com.calverex.smart.ai.db.entity.RecordAsr
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.api.bean.FileCreateParam
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.earphone.enhance.dbmanger.RecordDbManger

/**
 * The recordings of the translation business (businessType 1): kept with the other records, their
 * translated segments with the record's segments.
 */
object TranslationDbManager {

    private val db get() = RecordDbManger.getInstance(MicroContext.getApplication())

    /** Adds the record; the first of the pair is its file id (-1 when it could not be stored). */
    suspend fun addTranslationRecord(param: FileCreateParam): Pair<Long, String?> {
        var added: Pair<Long, String?> = -1L to null
        db.addRecord(param, object : IRecordCallBack<Long> {
            override fun onSuccess(result: Long) {
                added = result to null
            }

            override fun onError(errorCode: String?, errorMsg: String?) {
                added = -1L to errorMsg
            }
        })
        return added
    }

    suspend fun updateDuration(fileId: Long, duration: Long, amplitude: String) {
        db.updateRecordAmplitude(fileId, duration, amplitude, null, true)
    }

    fun getTranslateResults(recordId: String): List<RecordAsr>? =
        db.getAsrList(null, recordId, null).takeIf { it.isNotEmpty() }

    /** Points the record's first segment at its transcription and translation files. */
    fun updateTranslationFile(recordId: String, asrPath: String, translationPath: String) {
        val first = db.getAsrList(null, recordId, null).firstOrNull() ?: return
        db.dao().updateAsr(first.requestId, first.offset, asrPath, translationPath)
    }
}
