/*
 * Serves the translation recordings and text translation. File queries and edits run as coroutines
 * on Dispatchers.IO through TranslationDbManager. Each result or failure goes to the caller's
 * IRecordCallBack from that IO thread. toFile turns stored records into TranslationFile and reads
 * the record's segments for its sentences. Text translation goes to EarphoneBusiness instead, and
 * its answer comes back through a Business.ResultListener. Missing records and empty translations
 * both fail with the RECORD_NOT_FOUND code.
 */
package com.calverex.smart.ai.business.translation

import com.calverex.smart.ai.business.translation.api.AbsTranslationService
import com.calverex.smart.ai.business.translation.api.ITranslationListener
import com.calverex.smart.ai.business.translation.bean.TranslationDetail
import com.calverex.smart.ai.business.translation.bean.TranslationFile
import com.calverex.smart.ai.business.translation.bean.TranslationFilesParams
import com.calverex.smart.ai.business.translation.bean.TranslationResult
import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.earphone.enhance.business.EarphoneBusiness
import com.calverex.smart.thingmodule_annotation.ThingService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@ThingService
class TranslationServiceImpl : AbsTranslationService() {

    private val business by lazy { EarphoneBusiness() }
    /**
     * Dispatchers.IO suits the blocking SQLite calls, and the callbacks run on its threads.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    private var listener: ITranslationListener? = null

    override fun setTranslationListener(listener: ITranslationListener?) {
        this.listener = listener
    }

    /**
     * TranslationDbManager.removeFiles skips ids that are not translation recordings, and the
     * callback gets true either way.
     */
    override fun removeFiles(fileIds: List<Long>, callback: IRecordCallBack<Boolean>) {
        scope.launch {
            TranslationDbManager.removeFiles(fileIds)
            callback.onSuccess(true)
        }
    }

    override fun getFileDetail(fileId: Long, amplitudeMaxCount: Int, callback: IRecordCallBack<TranslationFile>) {
        scope.launch {
            // This is null both when no record has fileId and when the record is not a
            // face-to-face translation.
            val record = TranslationDbManager.getTranslationFile(fileId)
            if (record == null) {
                callback.onError(NOT_FOUND, "no translation file $fileId")
            } else {
                callback.onSuccess(toFile(record, amplitudeMaxCount))
            }
        }
    }

    override fun getFileList(params: TranslationFilesParams, callback: IRecordCallBack<List<TranslationFile>>) {
        scope.launch {
            // A null recordType keeps every translation record.
            val records = TranslationDbManager.getTranslationFiles()
                .filter { params.recordType == null || it.recordType == params.recordType }
            // orderBy 1 sorts by name, with a null name treated as empty. Any other orderBy, null
            // included, sorts by updateAt, with null treated as 0.
            val sorted = if (params.orderBy == 1) records.sortedBy { it.name ?: "" } else records.sortedBy { it.updateAt ?: 0L }
            // An asc other than 1 reverses the ascending list; for example, updateAt 5, null, 3
            // with asc null gives 5, 3, null. List items get all amplitudes, since a maxCount of 0
            // turns sampling off.
            callback.onSuccess((if (params.asc == 1) sorted else sorted.reversed()).map { toFile(it, 0) })
        }
    }

    override fun sendToNote(fileId: Long, callback: IRecordCallBack<String>) {
        scope.launch {
            // Null only when fileId is not a translation recording; the note gets a fresh record
            // id.
            val noteId = TranslationDbManager.copyToNote(fileId)
            if (noteId == null) {
                callback.onError(NOT_FOUND, "no translation file $fileId")
            } else {
                callback.onSuccess(noteId.toString())
            }
        }
    }

    override fun translateText(originText: String, originLanguage: String, targetLanguage: String, callback: IRecordCallBack<TranslationResult>) {
        // Not launched in the scope: EarphoneBusiness delivers the result through this listener.
        business.translateText(originText, originLanguage, targetLanguage, object : Business.ResultListener<TranslationResult> {
            override fun onFailure(bizResponse: BusinessResponse?, bizResult: TranslationResult?, apiName: String?) {
                // A null response passes on a null code and message.
                callback.onError(bizResponse?.errorCode, bizResponse?.errorMsg)
            }

            override fun onSuccess(bizResponse: BusinessResponse?, bizResult: TranslationResult?, apiName: String?) {
                // A successful call that carries no sentences is still reported as an error.
                if (bizResult == null || bizResult.translateResult.isEmpty()) {
                    callback.onError(NOT_FOUND, "no translation of the text")
                } else {
                    callback.onSuccess(bizResult)
                }
            }
        })
    }

    private fun toFile(record: RecordFile, amplitudeMaxCount: Int): TranslationFile = TranslationFile().apply {
        fileId = record.fileId
        recordId = record.recordId
        name = record.name
        duration = record.duration ?: 0L
        // amplitude is a comma-separated string. Empty pieces are dropped, then sample keeps at
        // most amplitudeMaxCount values at index i*size/max. For example, 10 values with a max of
        // 4 keep indices 0, 2, 5 and 7.
        amplitudes = sample(record.amplitude?.split(",")?.filter { it.isNotEmpty() } ?: emptyList(), amplitudeMaxCount)
        originalLanguage = record.audioLang
        targetLanguage = record.translateLang
        // The source text prefers the recognised text and falls back to text.
        translateResult = record.recordId?.let { TranslationDbManager.getTranslateResults(it) }.orEmpty()
            .map { TranslationDetail(it.asr ?: it.text, it.translate) }
        // createTime comes from the record's updateAt, and is 0 when that is unset.
        createTime = record.updateAt ?: 0L
    }

    /** At most maxCount values spread over the whole list; all of them when maxCount is not positive. */
    private fun sample(values: List<String>, maxCount: Int): List<String> =
        if (maxCount <= 0 || values.size <= maxCount) values else List(maxCount) { values[it * values.size / maxCount] }

    companion object {
        private const val NOT_FOUND = "RECORD_NOT_FOUND"
    }
}
