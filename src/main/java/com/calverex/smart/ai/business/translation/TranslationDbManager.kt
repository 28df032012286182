package com.calverex.smart.ai.business.translation

import com.calverex.smart.ai.db.entity.RecordAsr
import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.api.bean.FileCreateParam
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.earphone.enhance.bean.RecordMode
import com.calverex.smart.earphone.enhance.dbmanger.RecordDbManger
import java.util.UUID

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
        if (added.first != -1L) {
            db.updateLang(added.first, param.originalLanguage, param.targetLanguage)
        }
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

    /** The face-to-face translation recordings. */
    fun getTranslationFiles(): List<RecordFile> = db.dao().getAllRecords().filter { isTranslation(it) }

    fun getTranslationFile(fileId: Long): RecordFile? = db.getRecordFile(fileId)?.takeIf { isTranslation(it) }

    fun removeFiles(fileIds: List<Long>) {
        db.dao().remove(fileIds.filter { getTranslationFile(it) != null })
    }

    /**
     * Adds a live-recording note over the translation file's audio, with its recognised text as the
     * note's transcript; null when there is no such translation file.
     */
    suspend fun copyToNote(fileId: Long): Long? {
        val file = getTranslationFile(fileId) ?: return null
        val text = file.recordId?.let { getTranslateResults(it) }.orEmpty()
            .mapNotNull { it.asr ?: it.text }.joinToString("\n")
        val note = RecordFile().apply {
            recordId = UUID.randomUUID().toString()
            name = file.name
            uid = file.uid
            gid = file.gid
            deviceId = file.deviceId
            deviceUniqueId = file.deviceUniqueId
            filePath = file.filePath
            duration = file.duration
            audioFormat = file.audioFormat
            recordType = RecordMode.LIVE_RECORDING.value
            amplitude = file.amplitude
            audioLang = file.audioLang
            transferResult = text
            updateAt = System.currentTimeMillis()
        }
        db.dao().insertAll(listOf(note))
        return note.fileId
    }

    private fun isTranslation(record: RecordFile): Boolean =
        record.recordType == RecordMode.FACE_TO_FACE_TRANSLATION.value ||
            record.recordType == RecordMode.FACE_TO_FACE_TRANSLATION_EARPHONE_PRO.value
}
