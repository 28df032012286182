/*
 * Saves and updates the stored metadata of earphone recordings. Each write goes either to
 * TranslationDbManager or to RecordDbManger, chosen by RecordParamsV2.businessType, where 1
 * selects the translation store. saveFileData builds a FileCreateParam from RecordTaskData,
 * inserts it on a shared background scope and hands the new id to the caller's callback. The
 * suspend updates then change the ASR state, duration and amplitude, and sync status for that id.
 * Each database call fetches RecordDbManger from the application context again instead of keeping
 * a reference.
 */
package com.calverex.smart.earphone.enhance.executor

import com.calverex.smart.ai.business.translation.TranslationDbManager
import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.api.bean.FileCreateParam
import com.calverex.smart.earphone.enhance.api.bean.RecordParamsV2
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.earphone.enhance.dbmanger.RecordDbManger
import com.calverex.smart.earphone.enhance.manager.bean.RecordTaskData
import com.calverex.smart.earphone.enhance.utils.Logger
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object RecordDbNotifier {
    private val tag: String = "RecordDbNotifier"
    /**
     * Shared scope used only by saveFileData; callers are not suspended while the insert runs, and
     * nothing in this object cancels the scope.
     */
    private val scope = CoroutineScope(Dispatchers.Default)
    // ========== Database operations ==========
    suspend fun getRecordFileByFileId(fileId: Long):RecordFile?{
        return withContext(Dispatchers.Default) {
            // Exceptions are logged and turned into null, so callers cannot tell a failed query
            // apart from a missing record through the return value.
            return@withContext try {
                val context = MicroContext.getApplication()
                val db = RecordDbManger.getInstance(context)
                db.getRecordFile(fileId)
            } catch (e: Exception) {
                Logger.error(tag, "getRecordFileByFileId error: " + e.message)
                return@withContext null
            }
        }
    }

    fun saveFileData(recordParams: RecordParamsV2?, recordTaskData: RecordTaskData?, callback: IRecordCallBack<Long>) {
        // Returns without touching the callback when either input is null, so a caller waiting on
        // the callback gets no answer.
        if(recordTaskData == null || recordParams == null)
            return
        // The first field joins the start time in whole seconds with the device id: a
        // recordStartTime of 123456789 ms and deviceId "A1" give "123456_A1".
        val recordFile = FileCreateParam(
            (recordTaskData.recordStartTime / 1000).toString() + "_" + recordTaskData.deviceId,
            recordTaskData.name,
            recordTaskData.recordStartTime / 1000,
            recordTaskData.recordTime,
            recordTaskData.recordType,
            recordTaskData.audioFormat,
            recordTaskData.deviceId,
            recordTaskData.opusFilePath,
            recordTaskData.wavFilePath,
            recordTaskData.amplitudes,
            0,
            recordTaskData.source,
            recordTaskData.transferType,
            recordTaskData.needTranslate,
            recordTaskData.originalLanguage,
            recordTaskData.targetLanguage,
            recordTaskData.recordId,
            recordTaskData.agentId,
            recordTaskData.transfer,
            recordTaskData.asrState
        )
        // Failures are only logged here; the caller's callback.onError is never called on any
        // path.
        scope.launch {
            // businessType 1 is stored through TranslationDbManager, everything else through RecordDbManger
            when (recordParams.businessType) {
                1 -> {
                    val result = TranslationDbManager.addTranslationRecord(recordFile)
                    // Only the first element of the pair returned by addTranslationRecord reaches
                    // the callback.
                    callback.onSuccess(result.first)
                }

                // Branch 0 and the fallback branch run the same insert through RecordDbManger.
                0 -> {
                    val context0 = MicroContext.getApplication()
                    val db0 = RecordDbManger.getInstance(context0)
                    db0.addRecord(recordFile, object :  IRecordCallBack<Long>{
                        override fun onSuccess(data: Long) {
                            Logger.info(tag, "saveFileData success")
                            callback.onSuccess(data)
                        }

                        override fun onError(code: String?, error: String?) {
                            Logger.error(tag, "saveFileData code:$code, error:$error")
                        }

                    })
                }

                else -> {
                    val context1 = MicroContext.getApplication()
                    val db1 = RecordDbManger.getInstance(context1)
                    db1.addRecord(recordFile,object :IRecordCallBack<Long>{
                        override fun onSuccess(data: Long) {
                            Logger.info(tag, "saveFileData success")
                            callback.onSuccess(data)
                        }

                        override fun onError(code: String?, error: String?) {
                            Logger.error(tag, "saveFileData code:$code, error:$error")
                        }

                    })
                }
            }
        }
    }
    suspend fun updateAsrState(fileId: Long, asrState: Int) {
        withContext(Dispatchers.Default) {
            // Errors are logged and swallowed, so the caller resumes normally even if the update
            // did not happen.
            try {
                val context = MicroContext.getApplication()
                val db = RecordDbManger.getInstance(context)
                db.updateAsrState(fileId,asrState)
                Logger.info(tag, "updateAsrState success fileId:$fileId asrState:$asrState")
            } catch (e: Exception) {
                Logger.error(tag, "updateAsrState error: $e")
                e.printStackTrace()
            }
        }
    }
     /**
      * Unlike the other updates, this runs on the caller's dispatcher without a try block, so
      * database exceptions reach the caller. A null recordParams is a silent no-op.
      */
     suspend fun updateRecordAmplitude(fileId:Long,needAsr:Boolean?, recordParams: RecordParamsV2?, frameCount: AtomicInteger, amplitude:String){
        recordParams ?: return
        when (recordParams.businessType) {
            1 -> {
                // Duration is the frame count times 20 as a Long, so 150 frames store 3000. Using
                // 20L widens to Long before multiplying, which keeps large counts from overflowing
                // Int.
                TranslationDbManager.updateDuration(fileId, frameCount.get() * 20L, amplitude)
            }
            else ->{
                val context = MicroContext.getApplication()
                val db = RecordDbManger.getInstance(context)
                db.updateRecordAmplitude(fileId,
                    frameCount.get() * 20L,
                    amplitude,
                    needAsr,
                    recordParams.needTranslate
                )
            }
        }
    }
 suspend fun updateRecordSyncStatus(fileId: Long, status: Int) {
        // Same pattern as updateAsrState: moves to Default, logs failures and does not rethrow
        // them.
        withContext(Dispatchers.Default) {
            try {
                val context = MicroContext.getApplication()
                val db = RecordDbManger.getInstance(context)
                db.updateRecordSyncStatus(fileId, status)
                Logger.d(tag, "Updated record status: fileId=$fileId, status=$status")
            } catch (e: Exception) {
                Logger.error(tag, "updateRecordStatus error: " + e.message)
            }
        }
    }
    fun updateTranslationFile(recordId: String, recordParams: RecordParamsV2?): Job {
        // Each call creates a new IO scope and returns its Job, so the caller can join or cancel
        // this one update.
        return CoroutineScope(Dispatchers.IO).launch {
            // Only businessType 1 does any work; a null recordParams, or any other type, completes
            // the job at once.
            when (recordParams?.businessType) {
                1 -> {
                    val context = MicroContext.getApplication()
                    val db = RecordDbManger.getInstance(context)
                    val records = db.getAsrList(null, recordId, null)
                    if (records.isEmpty()) return@launch
                    // Uses the first record with a non-empty asr path. A null translate path is
                    // passed on as an empty string.
                    val record = records.firstOrNull{ !it.asr.isNullOrEmpty()} ?: return@launch
                    val asrPath = record.asr ?: ""
                    val translationPath = record.translate ?: ""
                    val translateResultsDb = TranslationDbManager.getTranslateResults(recordId)
                    // The file paths are updated only when translation results already exist for
                    // this recordId.
                    translateResultsDb ?: return@launch
                    TranslationDbManager.updateTranslationFile(recordId, asrPath, translationPath)
                }
                else -> {}
            }
        }
    }

}
